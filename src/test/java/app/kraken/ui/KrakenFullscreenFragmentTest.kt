/*
 * Sends web TV links through the router and inspects the fullscreen player. A free video loads the
 * configured player page with the video url and a fullscreen flag, attaches the shared JS bridge,
 * and writes a video row into the article history. A premium video, for a reader without a
 * subscription, opens the paywall sheet while the player loads nothing. history reads up to ten
 * history rows with a Refresh load on the IO dispatcher.
 */
package app.kraken.ui

import android.net.Uri
import androidx.paging.PagingSource
import app.bridge.NavigationEvents
import app.paywall.PaywallBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.lib.content.articlehistory.ArticleHistoryDatabase
import se.brinevo.lib.web.bridge.ExpJsBridge
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class KrakenFullscreenFragmentTest {

    private fun history() = runBlocking(Dispatchers.IO) {
        (ArticleHistoryDatabase.getInstance().historyDao().pagingSource()
            .load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page).data
    }

    @Test
    fun webTvLinkOpensTheFullscreenPlayerPageAndWritesTheViewToTheHistory() {
        val activity = startMainScreen()
        // The history is cleared before the link is handled, so single() later can only find the
        // row this video writes.
        runBlocking(Dispatchers.IO) { ArticleHistoryDatabase.getInstance().historyDao().deleteAll() } // what earlier tests in this JVM read
        val video = LocalBackend.baseUrl + "/webtv/v1/library-opening-in-90-seconds"
        activity.router.handleRequest(NavigationEvents.ArticleLink(WebTvLink(video, isLive = false, durationFormatted = "1:30")))
        var fragment: KrakenFullscreenFragment? = null
        // The condition also captures the fragment, so polling continues until it exists and has
        // created its krakenView.
        waitFor { fragment = activity.supportFragmentManager.fragments.filterIsInstance<KrakenFullscreenFragment>().firstOrNull(); fragment?.krakenView != null }

        val player = shadowOf(fragment!!.krakenView!!.webView)
        val page = Uri.parse(player.lastLoadedUrl)
        // With the query removed, the page must equal the configured player url exactly. The video
        // and the fullscreen flag travel only as query parameters.
        assertEquals(GlobalContext.get().get<ExpConfig>().endpoints.krakenUrl, page.buildUpon().clearQuery().build().toString())
        assertEquals(video, page.getQueryParameter("url"))
        assertEquals("true", page.getQueryParameter("fullscreen"))
        // assertSame requires the exact bridge instance registered in Koin to be exposed under the
        // name "expNative".
        assertSame(GlobalContext.get().get<ExpJsBridge>(), player.getJavascriptInterface("expNative"))

        waitFor { history().isNotEmpty() }
        val row = history().single()
        // The row's id is "v1", the path segment after /webtv/ in the link, and the row is marked
        // as a video.
        assertEquals("v1" to true, row.contentId to row.isVideo)
        assertEquals("The library opening in 90 seconds", row.title)
    }

    @Test
    fun aPremiumVideoWaitsAndOpensThePaywallForAReaderWithoutSubscription() {
        val activity = startMainScreen()
        val video = LocalBackend.baseUrl + "/webtv/v2/night-ferry-premium"
        activity.router.handleRequest(NavigationEvents.ArticleLink(WebTvLink(video, isLive = false, durationFormatted = "1:30", isPremium = true)))
        waitFor { activity.supportFragmentManager.fragments.any { it is PaywallBottomSheet } }

        val paywall = activity.supportFragmentManager.fragments.filterIsInstance<PaywallBottomSheet>().single()
        assertEquals(video, paywall.arguments?.getString("url"))
        val player = activity.supportFragmentManager.fragments.filterIsInstance<KrakenFullscreenFragment>().single().krakenView!!
        // The player fragment still exists, but its web view has never loaded a url while the
        // paywall is showing.
        assertEquals(null, shadowOf(player.webView).lastLoadedUrl)
    }
}

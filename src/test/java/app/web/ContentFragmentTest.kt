/*
 * Checks the in-app web page opened for an internal web link, through Robolectric's WebView
 * shadow. The first test covers what the fragment adds to the load: a query parameter, headers,
 * cookies and two JavaScript interfaces. It also covers the 30-second timeout that shows the error
 * view, and back navigation through visited history. The second test covers a download handed to a
 * view intent and full-screen video hiding the bottom bar. It also checks that two rapid link
 * resolutions leave the page without a crash.
 */
package app.web

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import app.bridge.NavigationEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.InternalWebSettings
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.web.bridge.ExpJsBridge
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ContentFragmentTest {

    @Test
    fun internalWebLinkLoadsThePageWithItsCookiesBridgesTimeoutAndBackHistory() {
        val activity = startMainScreen()
        val page = LocalBackend.baseUrl + "/support"
        // Only the local host is an allowed navigation, and /login is kept out of the back
        // history.
        val settings = InternalWebSettings(allowedNavigations = listOf("127.0.0.1"), excludedHistoryPaths = listOf("/login"))
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.INTERNAL_WEB, page, internalWebSettings = settings)))
        var fragment: ContentFragment? = null
        // The assignment inside the predicate keeps the fragment found on the last poll.
        waitFor { fragment = activity.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().firstOrNull(); fragment != null }
        val webView = fragment!!.binding.webView
        val shadow = shadowOf(webView)
        waitFor { shadow.lastLoadedUrl != null }

        // The load adds a query parameter that turns off the consent notice inside the page.
        assertEquals("$page?didomiConfig.notice.enable=false", shadow.lastLoadedUrl)
        assertEquals("true", shadow.lastAdditionalHttpHeaders["X-Exp-Hide-Tablet-Menu"])
        assertTrue(shadow.lastAdditionalHttpHeaders.containsKey("X-Paywall-External-Session-Id"))
        val cookies = CookieManager.getInstance().getCookie(page).orEmpty()
        assertTrue(cookies, "colorScheme=light" in cookies && "channel=mobile" in cookies)
        // The interface is the bridge instance held in the Koin container, so the page and the app
        // share one object.
        assertSame(GlobalContext.get().get<ExpJsBridge>(), shadow.getJavascriptInterface("expNative"))
        // The fragment itself serves as the performanceObserver interface.
        assertSame(fragment, shadow.getJavascriptInterface("performanceObserver"))
        assertEquals(page, GlobalContext.get().get<ExpJsBridge>().contentUrl)

        // Nothing answers under Robolectric: after 30 s the error view replaces the loading view.
        assertEquals(View.GONE, fragment!!.binding.noInternetLayout.root.visibility)
        // Moving the main looper 30 seconds ahead fires the load timeout without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, fragment!!.binding.noInternetLayout.root.visibility)

        // Web back history: the pages the WebView visits on an allowed host are gone back through, excluded paths skipped.
        val base = LocalBackend.baseUrl
        // Pushes a URL onto the shadow's history and reports it to the web client, as a real
        // navigation would.
        val visit = { url: String -> shadow.pushEntryToHistory(url); shadow.webViewClient.doUpdateVisitedHistory(webView, url, false) }
        val start = shadow.lastLoadedUrl
        // History becomes start, /plus, /login, /legal/terms; back from /legal/terms skips the
        // excluded /login and loads /plus.
        listOf(start, "$base/plus", "$base/login", "$base/legal/terms").forEach(visit)
        activity.onBackPressed()
        waitFor { shadow.lastLoadedUrl == "$base/plus" }
        assertEquals("$base/plus", shadow.lastLoadedUrl)
        // The shadow does not record the back load as a visit, so /plus is visited again to keep
        // the history in step.
        visit("$base/plus")
        activity.onBackPressed()
        waitFor { shadow.lastLoadedUrl == start }
        assertEquals(start, shadow.lastLoadedUrl)
        // Going back through web history stays inside the same fragment instead of leaving the
        // page.
        assertSame(fragment, activity.fragmentNavigator.currentPage())
    }

    @Test
    fun aDownloadOpensInTheBrowserAPageVideoGoesFullscreenAndAThrottledTapIsDropped() {
        val activity = startMainScreen()
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.INTERNAL_WEB, LocalBackend.baseUrl + "/support")))
        var fragment: ContentFragment? = null
        waitFor { fragment = activity.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().firstOrNull(); fragment != null }
        val shadow = shadowOf(fragment!!.binding.webView)

        val file = LocalBackend.baseUrl + "/files/terms.pdf"
        // The file's URL goes to the system as a view intent rather than being fetched by the
        // WebView.
        fragment!!.downloadListener.onDownloadStart(file, "agent", "attachment", "application/pdf", 100)
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to file, open.action to open.dataString)

        val video = View(activity)
        shadow.webChromeClient.onShowCustomView(video, null)
        assertEquals(View.GONE, activity.binding.mainBottomBar.visibility)
        // The video view is attached to a window while full screen and detached again on hide.
        assertTrue(video.isAttachedToWindow)
        shadow.webChromeClient.onHideCustomView()
        assertEquals(View.VISIBLE, activity.binding.mainBottomBar.visibility)
        assertTrue(!video.isAttachedToWindow)

        // Two link taps within the click throttle: the first opens its page, the second is dropped without a crash.
        repeat(2) { fragment!!.webPresenter.resolveUrl(LocalBackend.baseUrl + "/sport/", null) }
        waitFor { activity.fragmentNavigator.currentPage() !is ContentFragment }
        assertTrue(activity.fragmentNavigator.currentPage() !is ContentFragment)
    }
}

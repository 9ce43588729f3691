/*
 * Exercises the section page on the main screen against the local backend. It covers loading and
 * refreshing the list, opening a teaser, and the error view with its retry. It also covers the
 * open-in-browser fallback for a failing server, the closable premium banner, and article prefetch
 * with a reload after a stale period. Each test waits on view state rather than on the fragment's
 * calls. A reload is detected by the adapter's items list being replaced by another instance.
 */
package app.section

import android.content.Intent
import android.view.View
import app.article.ArticleFragment
import app.bridge.NavigationEvents
import app.feed.ContentAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.shown
import testing.startMainScreen
import testing.startMainScreenController
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class WebPageFragmentTest {

    @Test
    fun startPageShowsTheBackendSectionRefreshesAndOpensATappedTeaser() {
        val activity = startMainScreen()
        val page = activity.shown<WebPageFragment>()
        val list = page.viewBinding.list
        val adapter = list.adapter as ContentAdapter
        // A lambda, so each call recomputes the distinct view types across all adapter items, in
        // first-seen order.
        val kinds = { (0 until adapter.itemCount).map(adapter::getItemViewType).distinct() }
        // Waits until rows are laid out and no item of view type 40 remains, since the expected
        // list of types only holds after that.
        waitFor { list.childCount > 0 && 40 !in kinds() }
        // The backend's start section: teaser rows, a web-TV carousel, then the dynamic widget's teasers (once loaded).
        assertEquals(listOf(5, 2), kinds())

        // Pull-to-refresh loads the section again: the list gets new items.
        val before = adapter.items
        // The listener is taken from the layout by reflection and called directly, in place of a
        // swipe gesture.
        swipeListener(page.viewBinding.swipeToRefresh).onRefresh()
        // Compares identity, not equality: a reload with the same content still counts once the
        // list is a new instance.
        waitFor { adapter.items !== before }
        assertNotSame(before, adapter.items)

        // A tap on the first teaser opens its article.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        val article = activity.shown<ArticleFragment>()
        assertTrue(article.url, article.url.startsWith(LocalBackend.baseUrl))
    }

    @Test
    fun aSectionThatFailsShowsTheErrorViewWhoseRetryLoadsAgain() {
        val activity = startMainScreen()
        // The section link points at a path this test expects the backend to fail.
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.STANDARD_SECTION, LocalBackend.baseUrl + "/no-such-section/")))
        // The filter picks the new page rather than the start page, which is also a
        // WebPageFragment.
        val page = activity.shown<WebPageFragment> { it.url.endsWith("/no-such-section/") }
        val error = page.viewBinding.errorView.root
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)

        error.findViewById<View>(R.id.error_retry_button).performClick()
        // Right after the tap the loading view shows; the repeated failure then brings the error
        // view back.
        assertEquals(View.VISIBLE, page.viewBinding.loadingView.root.visibility)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
    }

    @Test
    fun aSectionWhoseServerIsDownOffersToOpenItInTheBrowser() {
        val activity = startMainScreen()
        Browser.install(activity)
        // Holds the button's intent target.
        val url = LocalBackend.baseUrl + "/kultur/" // the backend answers 503 for it
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.STANDARD_SECTION, url)))
        val error = activity.shown<WebPageFragment> { it.url == url }.viewBinding.errorView
        waitFor { error.root.visibility == View.VISIBLE }
        // The open-in-browser button is shown for this failure.
        assertEquals(View.VISIBLE, error.errorOpenInBrowserButton.visibility)

        error.errorOpenInBrowserButton.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
        // The intent is addressed to the test browser's package installed above.
        assertEquals("test.browser", opened.`package`)
    }

    @Test
    fun theStartSectionsBottomBannerShowsAndStaysClosedOnceClosed() {
        val activity = startMainScreen()
        // premiumBanner is nullable in the binding; this test expects it on the main screen's
        // layout.
        val banner = activity.binding.premiumBanner!!
        waitFor { banner.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, banner.visibility)

        banner.binding.closeButton.performClick()
        waitFor { banner.visibility == View.GONE }
        // Refreshing the page must not bring back a banner the reader closed.
        activity.bottomNavController.refreshPage()
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    @Config(instrumentedPackages = ["clock"]) // the app's Clock then reads Robolectric's clock
    fun aVisibleTeasersArticleIsPrefetchedAndAStalePageReloadsOnResume() {
        val controller = startMainScreenController()
        val page = controller.get().shown<WebPageFragment>()
        val adapter = page.viewBinding.list.adapter as ContentAdapter
        waitFor { page.viewBinding.list.childCount > 0 }
        // The first visible teaser's article is fetched into the prefetch cache.
        val url = (adapter.items.first() as prefetch.ContentItem).links().first()!!.linkUrl
        waitFor { prefetch.ArticleCache.getArticle(url, System.currentTimeMillis(), false) != null }
        assertNotNull(prefetch.ArticleCache.getArticle(url, System.currentTimeMillis(), false))

        // Resumed after its stale time, the page loads the section again.
        val before = adapter.items
        controller.pause()
        // Moves the main looper's clock 16 minutes while paused; under the instrumented package
        // the app's Clock sees this, so the page is stale on resume.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MINUTES)
        controller.resume()
        waitFor { adapter.items !== before }
        assertNotSame(before, adapter.items)
    }

    /**
     * Reads SwipeRefreshLayout's private mListener field by reflection, so it depends on that
     * library field name.
     */
    private fun swipeListener(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) =
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
}

/*
 * Exercises the main screen's bottom bar against the local backend: the tab labels and their
 * order, a tap that opens a tab's page, and a tap on the shown tab that scrolls its feed back to
 * the top. It also covers the toolbar's up button on a deeper page and its share button on an
 * article. Each test starts the main screen fresh and polls with waitFor, because navigation and
 * page loads run as queued main-thread work. Since waitFor returns silently on timeout, an assert
 * follows each wait so that a timeout still fails the test.
 */
package se.brinevo.lib.ui.bottomBar

import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.ArticleFragment
import app.bridge.NavigationEvents.ArticleLink
import app.section.WebPageFragment
import app.tagpage.TagPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import se.brinevo.lib.content.search.SearchFragment
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import testing.waitForPage
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class BottomNavControllerTest {
    private val base get() = LocalBackend.baseUrl

    @Test
    fun theTabsComeFromTheConfigAndATapOpensTheTabsPage() {
        val activity = startMainScreen()
        val bar = activity.binding.mainBottomBar
        // The four labels, in this order, should come from the config that the local backend
        // serves.
        assertEquals(listOf("News", "Sport", "Search", "Profile"),
            bar.children.map { it.findViewById<TextView>(R.id.bottom_item_text).text.toString() }.toList())

        // Child index 1 is the Sport item in the order checked above.
        bar.getChildAt(1).performClick()
        waitFor { activity.fragmentNavigator.currentPage()?.url == "$base/sport/" }
        val sport = activity.waitForPage<WebPageFragment>()!!
        assertEquals("$base/sport/", sport.url)
        // The navigator's current address is checked as well, so that the shown page and the
        // navigator agree on the URL.
        assertEquals("$base/sport/", activity.fragmentNavigator.currentAddress)

        // The sport page's theme brings its section tab strip; a tab opens its link.
        val tabs = sport.requireView().findViewById<ExpTabLayoutContainer>(R.id.tab_layout_container).binding.tabLayout
        // The section tab strip fills only after the page's theme has arrived, so an empty strip
        // is waited out first.
        waitFor { tabs.tabCount > 0 }
        assertEquals(listOf("Search"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(0)!!.select()
        // Selecting the only tab should show a SearchFragment, and a null from waitForPage fails
        // on the !!.
        activity.waitForPage<SearchFragment>()!!
    }

    @Test
    fun aTapOnTheCurrentTabScrollsItsFeedBackToTheTop() {
        val activity = startMainScreen()
        val page = activity.waitForPage<WebPageFragment>()!!
        val list = page.viewBinding.list
        // The feed must be taller than the screen before a scroll can move it away from the top.
        waitFor { list.canScrollVertically(1) }
        // After this 1500-pixel scroll the list can scroll up, which proves it has left the top.
        list.scrollBy(0, 1500)
        assertTrue(list.canScrollVertically(-1))

        activity.binding.mainBottomBar.getChildAt(0).performClick() // News, the tab shown
        // The main looper is moved on 50 ms per loop so that a smooth scroll back to the top can
        // run its frames.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); !list.canScrollVertically(-1) }
        assertFalse(list.canScrollVertically(-1))
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // assertSame shows that a tap on the shown tab keeps the same fragment and does not open a
        // new one.
        assertSame(page, activity.fragmentNavigator.currentPage())
    }

    @Test
    fun theAppBarGoesUpFromDeeperPagesAndSharesAnArticle() {
        val activity = startMainScreen()
        val toolbar = activity.binding.toolbar
        // The start page shows no navigation icon; one should appear only once a deeper page is
        // shown.
        assertNull(toolbar.toolbar.navigationIcon)
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.TAG_PAGE, "$base/tagg/football")))
        activity.waitForPage<TagPageFragment>()!!
        waitFor { toolbar.toolbar.navigationIcon != null }
        // The up button is found as the toolbar's ImageButton whose drawable is the navigation
        // icon.
        toolbar.toolbar.children.filterIsInstance<ImageButton>().first { it.drawable == toolbar.toolbar.navigationIcon }.performClick()
        assertEquals("$base/", activity.waitForPage<WebPageFragment>()?.url)

        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.STANDARD_ARTICLE, "$base/nyheter/a/a1/city-opens-new-library")))
        val article = activity.waitForPage<ArticleFragment>()!!
        // Sharing needs both the button wrapper to be shown and the article to be loaded into the
        // view model.
        waitFor { toolbar.toolbarButtonWrapper.isShown && article.getViewModel().article != null }
        toolbar.toolbarButtonWrapper.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        @Suppress("DEPRECATION")
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertNotNull(shared)
        assertEquals("$base/nyheter/a/a1/city-opens-new-library", shared!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}

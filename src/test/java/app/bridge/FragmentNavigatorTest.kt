/*
 * Checks the fragment navigator's back-stack behavior through the main activity. It covers stacks
 * kept per tab, back walking a stack and then crossing to the previous tab, and the start page's
 * two-press exit with a hint text shown after the first press. Navigation is started as the app
 * starts it, through router.handleRequest with links, and each resulting fragment is awaited with
 * waitForPage or shown. The second test checks that an article opened from the article history
 * returns to the history on back and is removed.
 */
package app.bridge

import app.article.ArticleFragment
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.lib.content.articlehistory.ArticleHistoryFragment
import testing.shown
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import android.view.ViewGroup
import app.bridge.NavigationEvents.ArticleLink
import app.section.WebPageFragment
import app.tagpage.TagPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import testing.waitForPage

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class FragmentNavigatorTest {

    /**
     * Collects the text of every TextView under this view, depth first, so the hint can be found
     * anywhere in the activity's layout; other leaf views contribute nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> children.flatMap { it.texts() }.toList()
        else -> emptyList()
    }

    @Test
    fun eachTabKeepsItsStackAndBackWalksItThenExitsOnTheSecondPress() {
        val activity = startMainScreen()
        val base = LocalBackend.baseUrl
        val navigator = activity.fragmentNavigator
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.TAG_PAGE, "$base/tagg/football")))
        activity.waitForPage<TagPageFragment>()!!
        // Two items: the start page at the root and the tag page above it.
        assertEquals(2, navigator.stackItems.size)

        // Another tab, as the bottom bar opens it: its own stack; back from its root returns to the first tab's top.
        navigator.pushUrl("$base/sport/")
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.STANDARD_SECTION, "$base/sport/")))
        waitFor { navigator.currentPage()?.url == "$base/sport/" }
        // A single item shows the new tab holds only its root page and none of the first tab's
        // pages.
        assertEquals(1, navigator.stackItems.size)
        activity.onBackPressed()
        assertEquals("$base/tagg/football", activity.waitForPage<TagPageFragment>()?.url)

        // A second back pops the tag page, leaving the start page at the first tab's root.
        activity.onBackPressed()
        assertEquals("$base/", activity.waitForPage<WebPageFragment>()?.url)
        navigator.goToStart()
        activity.shown<WebPageFragment> { it.url == "$base/" } // on screen before the timed double press

        // On the start page's root the first back only hints; a second one within the window leaves.
        val hint = activity.getString(R.string.exit_back_button_toast_string)
        // The first press must not move the task back; the assertion that follows confirms it
        // while the hint is shown.
        activity.onBackPressed()
        waitFor { hint in activity.binding.root.texts() }
        assertTrue(hint in activity.binding.root.texts())
        assertFalse(shadowOf(activity).isTaskMovedToBack)
        activity.onBackPressed()
        // The second press comes right after the first, well inside the window, so the task moves
        // to the back.
        waitFor { shadowOf(activity).isTaskMovedToBack }
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun backFromAnArticleOpenedInTheHistoryReturnsToTheHistory() {
        val activity = startMainScreen()
        val url = LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget"
        // The history screen is opened through an app action link, the way content asks for it.
        activity.router.handleRequest(ArticleLink(AppActionLink(Identifier.ARTICLE_HISTORY)))
        activity.shown<ArticleHistoryFragment>()
        // What a tapped history row sends (ArticleHistoryFragmentTest covers the rows).
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.STANDARD_ARTICLE, url)))
        assertEquals(url, activity.shown<ArticleFragment>().url)

        // Back shows the history again and drops the article.
        activity.onBackPressed()
        activity.shown<ArticleHistoryFragment>()
        // None of the manager's fragments is an ArticleFragment, so the article was removed and
        // not merely hidden under the history.
        assertTrue(activity.supportFragmentManager.fragments.none { it is ArticleFragment })
    }
}

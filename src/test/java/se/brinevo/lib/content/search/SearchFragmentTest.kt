/*
 * Drives SearchFragment from the router: a query with no hits, then one with two hits, then a tap
 * on a hit. setQuery with submit true starts each search, and the Compose list is polled until the
 * expected texts arrive.
 */
package se.brinevo.lib.content.search

import android.view.View
import androidx.appcompat.widget.SearchView
import app.article.ArticleFragment
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.HostApplication
import testing.clickComposeText
import testing.composeTexts
import testing.shown
import testing.startMainScreen
import testing.waitForCompose

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class SearchFragmentTest {

    @Test
    fun aQueryShowsTheBackendsHitsOrItsEmptyTextAndATappedHitOpensItsArticle() {
        val activity = startMainScreen()
        activity.router.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_SEARCH))
        val search = activity.shown<SearchFragment>()
        val box = search.requireView().findViewById<SearchView>(R.id.searchBox)
        val results = search.requireView().findViewById<View>(R.id.search_list)

        // The submit flag true makes this a search rather than just typed text.
        box.setQuery("zzzz", true)
        results.waitForCompose { texts -> texts.any { it.startsWith("No results") } }
        // The list's texts go into the failure message.
        assertTrue(results.composeTexts().toString(), results.composeTexts().contains("No results for \"zzzz\""))

        box.setQuery("city", true)
        // Waits for one hit, then checks both together.
        results.waitForCompose { texts -> "Inside the new city budget" in texts }
        assertTrue(results.composeTexts().containsAll(listOf("City opens its new library by the harbour", "Inside the new city budget")))

        // The hit's title and the article's path are worded differently, so the match below is by
        // path suffix.
        results.clickComposeText("Inside the new city budget")
        val article = activity.shown<ArticleFragment>()
        // The URL is the assertion's failure message.
        assertTrue(article.url, article.url.endsWith("/nyheter/a/a2/inside-the-new-budget"))
    }
}

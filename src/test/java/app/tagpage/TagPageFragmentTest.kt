/*
 * Opens a tag page through the main screen's router and checks its list and that a card opens its
 * article. The first two view types must be 33 then 31, and every later one must be 32. A
 * TeaserViewHolder2 among the laid-out children is then clicked, and the shown article must come
 * from the local backend.
 */
package app.tagpage

import android.view.View
import app.article.ArticleFragment
import app.bridge.NavigationEvents
import app.feed.ContentAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.shown
import testing.startMainScreen
import testing.waitFor
import ui.holders.TeaserViewHolder2

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class TagPageFragmentTest {

    @Test
    fun aTagLinkShowsTheTagPageWhoseCardOpensItsArticle() {
        val activity = startMainScreen()
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.TAG_PAGE, LocalBackend.baseUrl + "/tagg/culture")))
        val page = activity.shown<TagPageFragment>()
        val list = page.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_tag_list)
        val adapter = list.adapter as ContentAdapter
        // More than two children means at least one card is laid out after the two leading rows.
        waitFor { list.childCount > 2 }

        // Headline, description, then one card per tagged article.
        val kinds = (0 until adapter.itemCount).map(adapter::getItemViewType)
        assertEquals(listOf(33, 31), kinds.take(2))
        // At least one card follows the two leading rows, and every item after them has the same
        // type.
        assertTrue(kinds.drop(2).isNotEmpty() && kinds.drop(2).all { it == 32 })

        // Only laid-out children have view holders, so the card is picked among them rather than
        // by adapter position.
        val card = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<TeaserViewHolder2>().first()
        card.itemView.findViewById<View>(R.id.card_view).performClick()
        val article = activity.shown<ArticleFragment>()
        assertTrue(article.url, article.url.startsWith(LocalBackend.baseUrl))
    }
}

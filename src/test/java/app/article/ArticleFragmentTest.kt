/*
 * Opens articles from the local backend in the main screen and checks their rows and what row
 * actions open. It covers the row types present, the history entry, sharing, the gallery, tag
 * pages and the inline push subscription. Rows are found by adapter view type and scrolled into
 * view by the row helper. Each action is verified by the intent, fragment, toast or toggle state
 * it produces. openArticle extends MainActivity, and row extends a list whose adapter holds the
 * article's rows.
 */
package app.article

import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.paging.PagingSource
import androidx.recyclerview.widget.RecyclerView
import app.bridge.NavigationEvents
import app.feed.ContentAdapter
import app.gallery.GalleryFragment
import se.brinevo.lib.content.article.ui.slideshow.SlideshowView
import app.tagpage.TagPageFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.articlehistory.ArticleHistoryDatabase
import testing.HostApplication
import testing.LocalBackend
import testing.shown
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ArticleFragmentTest {
    private companion object {
        const val LIBRARY_ARTICLE = "/nyheter/a/a1/city-opens-new-library"
    }

    @Test
    fun anArticleShowsItsRowsIsRecordedInHistoryAndItsRowActionsReachTheirTargets() {
        val activity = startMainScreen()
        val url = LocalBackend.baseUrl + LIBRARY_ARTICLE
        val list = activity.openArticle(LIBRARY_ARTICLE)
        val adapter = list.adapter as ContentAdapter

        // Headline, date, author, paragraph, picture, fact box, slideshow, block quote, tags and share rows.
        val kinds = (0 until adapter.itemCount).map(adapter::getItemViewType).toSet()
        // The set's own text is the failure message, listing the view types that did appear.
        assertTrue(kinds.toString(), kinds.containsAll(listOf(19, 20, 25, 35, 22, 23, 26, 36, 28, 24)))

        // The history paging source is loaded once as a refresh of up to 10 entries, and its first
        // entry must be this article.
        val history = runBlocking {
            ArticleHistoryDatabase.getInstance().historyDao().pagingSource().load(PagingSource.LoadParams.Refresh(null, 10, false))
        } as PagingSource.LoadResult.Page
        assertEquals(url, history.data.first().contentUrl)

        // Share → the share sheet.
        list.row(adapter, 24).findViewById<View>(R.id.share_article).performClick()
        // The share row starts a chooser wrapping an intent whose text is the article URL.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(url, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // Slideshow → the gallery sheet with its images.
        list.row(adapter, 26).performClick()
        // The gallery must hold at least one item.
        assertTrue(activity.shown<GalleryFragment>().items.isNotEmpty())

        // Tag chip → the tag page.
        list.row(adapter, 28).findViewById<ViewGroup>(R.id.tags_list_chips).getChildAt(0).performClick()
        assertTrue(activity.shown<TagPageFragment>().url.contains("/tagg/"))
    }

    @Test
    fun theInlinePushRowSubscribesToItsTagWithAToast() {
        val list = startMainScreen().openArticle("/sport/a/a4/marathon-record-falls")

        val row = list.row(list.adapter as ContentAdapter, 27)
        // The click goes to the container, not the toggle, and must still check the toggle and
        // show the toast.
        row.findViewById<View>(R.id.ipo_container).performClick()
        assertEquals("Pushnotiser för Sport aktiverades!", ShadowToast.getTextOfLatestToast())
        assertTrue(row.findViewById<CompoundButton>(R.id.ipo_toggle).isChecked)
    }

    @Test
    fun theAuthorAndTheWingTagRowsOpenTheirTagPages() {
        val activity = startMainScreen()
        val list = activity.openArticle(LIBRARY_ARTICLE)
        val adapter = list.adapter as ContentAdapter
        // Both cards are taken before any click, since a click navigates away from the article.
        val author = list.row(adapter, 25).findViewById<View>(R.id.card_view)
        val wing = list.row(adapter, 1).findViewById<View>(R.id.card_view)

        author.performClick()
        // Each click must bring up a tag page whose URL ends with that tag's path.
        activity.shown<TagPageFragment> { it.url.endsWith("/tagg/anna-berg") }
        wing.performClick()
        activity.shown<TagPageFragment> { it.url.endsWith("/tagg/stockholm") }
    }

    @Test
    fun aTapOnASlideOrOnTheGalleryIconOpensTheGalleryAtThatSlide() {
        val activity = startMainScreen()
        val list = activity.openArticle(LIBRARY_ARTICLE)
        val slideshow = list.row(list.adapter as ContentAdapter, 26).findViewById<SlideshowView>(R.id.slide_show_container)
        // Moving to slide 1 and idling the main looper lets the pager settle before the visible
        // slide is picked.
        slideshow.currentPosition = 1
        shadowOf(Looper.getMainLooper()).idle()
        val pager = slideshow.findViewById<ViewGroup>(R.id.slideshow)
        // The visible slide is the child whose left edge equals the pager's scroll offset.
        // single() fails if none or several match.
        val slide = (0 until pager.childCount).map(pager::getChildAt).single { it.left == pager.scrollX }

        slide.findViewById<View>(R.id.slideshow_image).performClick()
        val gallery = activity.shown<GalleryFragment>()
        assertTrue(gallery.requireView().isShown)
        // The gallery opens at the tapped slide's index, 1.
        assertEquals(1, gallery.startIndex.i)
        // dismissNow removes the gallery at once, so the icon check below sees a gallery of its
        // own.
        gallery.dismissNow()

        slideshow.findViewById<View>(R.id.slideshow_gallery_icon).performClick()
        assertTrue(activity.shown<GalleryFragment>().requireView().isShown)
    }

    /** The local backend's article at [path], opened as a link opens it; its list once rows are laid out. */
    private fun MainActivity.openArticle(path: String): RecyclerView {
        val url = LocalBackend.baseUrl + path
        router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.STANDARD_ARTICLE, url)))
        // Picks the article fragment for exactly this URL, then waits until its list has laid out
        // at least one row.
        val list = shown<ArticleFragment> { it.url == url }.binding!!.list
        waitFor { list.childCount > 0 }
        return list
    }

    /** The row of that view type, scrolled into view. */
    private fun RecyclerView.row(adapter: ContentAdapter, viewType: Int): View {
        // first() throws when the article has no row of that view type.
        val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == viewType }
        // Each attempt scrolls 100 px further and idles the main looper so layout runs, until a
        // holder exists for that position.
        waitFor { scrollBy(0, 100); shadowOf(Looper.getMainLooper()).idle(); findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}

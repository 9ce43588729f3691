/*
 * Checks how the bottom bar reacts to scrolling by sending real touch drags to a feed's
 * RecyclerView. On a tag page, an upward finger move should push the bar down by its full height,
 * and a downward move should bring it back to zero. After going back to the start page, the same
 * upward drag should leave the bar in place. The drag helper idles the main looper afterwards, so
 * each assert reads the bar after it has settled.
 */
package se.brinevo.lib.ui.bottomBar

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.bridge.NavigationEvents.ArticleLink
import app.section.WebPageFragment
import app.tagpage.TagPageFragment
import org.junit.Assert.assertEquals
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class BottomNavigationBehaviorTest {

    /** A finger on [list] moved by [dy] pixels in a few steps, then lifted. */
    private fun drag(list: RecyclerView, dy: Int) {
        // The drag starts at the centre of the list so that the whole gesture stays inside it.
        val x = list.width / 2f
        var y = list.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Five moves 40 ms apart split dy evenly; for example, -150 gives five steps of -30
        // pixels, so the list sees a moving gesture and not a single jump.
        for (step in 1..5) {
            y += dy / 5f
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40L * step, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y, 0))
        // Idling for one second lets any fling and any movement of the bar finish before the
        // caller reads translationY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun scrollingATagFeedHidesTheBottomBarAndScrollingBackShowsItWhileThePortraitStartFeedKeepsIt() {
        val activity = startMainScreen()
        val bar = activity.binding.mainBottomBar
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.TAG_PAGE, "${LocalBackend.baseUrl}/tagg/stockholm")))
        val tag = activity.waitForPage<TagPageFragment>()!!.requireView().findViewById<RecyclerView>(R.id.fragment_tag_list)
        // The tag list must be able to scroll, or the drag would not move it.
        waitFor { tag.canScrollVertically(1) }

        // A negative dy moves the finger upward, which scrolls further down the feed.
        drag(tag, -150)
        assertEquals(bar.height.toFloat(), bar.translationY)
        drag(tag, 150)
        assertEquals(0f, bar.translationY)

        // The start page's feed keeps its bar on a phone held upright.
        activity.onBackPressed()
        val feed = activity.waitForPage<WebPageFragment>()!!.requireView().findViewById<RecyclerView>(R.id.list)
        // This is the same upward drag on the start feed, and here the bar should stay at 0.
        drag(feed, -150)
        assertEquals(0f, bar.translationY)
    }
}

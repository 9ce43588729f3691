/*
 * Extends LinearSnapHelper with carousel helpers. It can switch snapping on or off, report the
 * first visible item and its offset from a centred card while scrolling, and scroll back to a
 * saved position.
 */
package app.feed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.extensions.cardWidth
import kotlin.math.roundToInt

class CarouselSnapHelper : LinearSnapHelper() {
    fun attachToCarousel(carousel: RecyclerView, attach: Boolean) {
        attachToRecyclerView(if (attach) carousel else null)
    }

    fun addScrollListener(carousel: RecyclerView, currentPosition: (CarouselPosition) -> Unit) {
        // Removes every scroll listener already on the carousel, so this one is the only listener
        // reporting positions.
        carousel.clearOnScrollListeners()
        carousel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                val position = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val context = carousel.context
                val width = context.cardWidth()
                // This is the margin on either side of a centred card. A 1080 px screen and a 900
                // px card give 90, so a card whose left edge is at 90 reports offset 0.
                val sideOffset = ((context.resources.displayMetrics.widthPixels - width)/2).roundToInt()
                val offset = layoutManager?.findViewByPosition(position)?.left ?: 0
                currentPosition(CarouselPosition(position, offset - sideOffset))
            }
        })
    }

    fun scrollToPosition(carousel: RecyclerView, position: CarouselPosition) {
        val layoutManager = carousel.layoutManager as? LinearLayoutManager
        layoutManager?.scrollToPositionWithOffset(position.position, position.offset)
    }
}

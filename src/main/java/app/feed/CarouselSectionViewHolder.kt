/*
 * Binds one carousel row. bind gives the items to the nested adapter, wires snapping and scroll
 * tracking onto the item, then sets the ad strip, the background and the top padding. For a
 * looping item, a runnable on the main handler scrolls one step and posts itself again. The attach
 * listener removes that runnable while the row is off-window and restarts the full delay when the
 * row is attached again.
 */
package app.feed

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.dimenToPixels
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.getCompatColor
import app.ui.binding.SectionCarouselBinding
import se.brinevo.launcher.R
import teaser.items.CarouselViewHolderItem

/**
 * A horizontal row of teasers (rotator, web-TV teasers, breaking news) inside the feed. The nested
 * adapter shows the carousel's items; the scroll position is kept on the item so a rebound row
 * scrolls back to it. A looping carousel advances by itself every few seconds.
 */
class CarouselSectionViewHolder(
    val binding: SectionCarouselBinding,
    private val adapter: ContentAdapter,
) : CarouselViewHolder(binding.root) {

    private val snapHelper = CarouselSnapHelper()
    /**
     * The main looper makes the loop steps run on the UI thread, where the RecyclerView may be
     * scrolled.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The current loop step, or null when the bound item does not loop; the attach listener reads
     * it to pause and resume.
     */
    private var advance: Runnable? = null

    init {
        binding.carousel.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        binding.carousel.adapter = adapter
        binding.carousel.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The pending step is removed before posting again, so only one copy runs after
                // reattaching.
                advance?.let {
                    handler.removeCallbacks(it)
                    handler.postDelayed(it, LOOP_DELAY_MS)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                advance?.let(handler::removeCallbacks)
            }
        })
    }

    fun bind(item: CarouselViewHolderItem) {
        val context = itemView.context
        adapter.setItems(item.items)

        snapHelper.attachToCarousel(binding.carousel, item.useSnapper)
        snapHelper.scrollToPosition(binding.carousel, item.carouselPosition)
        // The listener writes each new position back to the item, so the scrollToPosition call
        // above restores it when the holder is bound again.
        snapHelper.addScrollListener(binding.carousel) { position -> item.carouselPosition = position }

        if (item.isAd) binding.carouselAdBottom.setVisible() else binding.carouselAdBottom.setGone()

        binding.carouselContainer.setBackgroundColor(
            if (item.useBackground) context.getCompatColor(R.color.bg2) else context.getCompatColor(R.color.transparent)
        )
        val top = item.paddingTopRes?.let { context.dimenToPixels(it) } ?: 0
        binding.carouselContainer.setPadding(0, top, 0, 0)

        // Stopping first cancels the loop of the item previously bound to this recycled holder,
        // before a new loop may start.
        stopLoop()
        // A single item has nowhere to advance to, so only rows with two or more items loop.
        if (item.loop && item.items.size > 1) startLoop(item.items.size)
    }

    private fun startLoop(count: Int) {
        val step = object : Runnable {
            override fun run() {
                // A detached row does not post itself again; the attach listener starts it once
                // more.
                if (!binding.carousel.isAttachedToWindow) return
                val layoutManager = binding.carousel.layoutManager as? LinearLayoutManager ?: return
                // Wraps back to the start: with 4 items and item 3 first visible, next is (3 + 1)
                // % 4 = 0.
                val next = (layoutManager.findFirstVisibleItemPosition() + 1) % count
                binding.carousel.smoothScrollToPosition(next)
                handler.postDelayed(this, LOOP_DELAY_MS)
            }
        }
        advance = step
        handler.postDelayed(step, LOOP_DELAY_MS)
    }

    private fun stopLoop() {
        advance?.let(handler::removeCallbacks)
        advance = null
    }

    companion object {
        private const val LOOP_DELAY_MS = 5000L
    }
}

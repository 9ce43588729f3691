/*
 * A collapsible fact box: a RecyclerView list with a button and a fade overlay, clipped to a fixed
 * height until it is expanded. setupAdapter must run before setAdapterData, because the fragment
 * and adapter are lateinit. After each layout pass, the custom layout manager binds link-span
 * clicks once per data set. It also expands and locks the box when the content fits within the
 * collapsed height plus the button's click area. setAdapterData clears the old spans and resets
 * the flags, so both steps run again for new data.
 */
package se.brinevo.lib.content.article.ui

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleFragment
import app.extensions.applySpanClicksToVisible
import app.extensions.clearSpansInVisibleItems
import app.extensions.dpToPx
import app.extensions.setGone
import app.extensions.setVisible
import app.feed.CarouselItem
import app.feed.ContentAdapter
import app.ui.binding.FactBoxBinding
import app.ui.extensions.LinkFactory
import app.ui.extensions.innerPadding
import app.util.SpanCallback
import se.brinevo.launcher.R
import textspan.LinkSpan

class FactBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Ids of the text views inside the list whose link spans are handled
    private val layoutIds get() = intArrayOf(
        R.id.quality_text, R.id.premium_text, R.id.paywall_text_description,
        R.id.paywall_text_policy, R.id.article_paragraph_view, R.id.quote_text, R.id.author_name
    )

    private fun unbindLinkSpans() {
        binding.fbList.clearSpansInVisibleItems(*layoutIds)
    }

    private fun bindLinkSpans() {
        binding.fbList.applySpanClicksToVisible(layoutIds) { span -> handleSpanClick(span) }
    }

    /**
     * Only LinkSpan clicks reach the fragment, passed as a link request tagged "text-link"; other
     * span callbacks are dropped.
     */
    private fun handleSpanClick(span: SpanCallback) {
        if (span !is LinkSpan) return
        fragment.handleRequest(LinkFactory.create(span.link, "text-link"))
    }

    private lateinit var fragment: ArticleFragment
    private val collapsedHeight = context.resources.getDimensionPixelOffset(R.dimen.fact_box_height)
    /**
     * Set true after the first completed layout of each data set; from then on the list refuses
     * vertical scrolling, so the box changes size only through setState.
     */
    private var fitted = false
    /**
     * Once set, setState still records the new state but skips every view change.
     */
    private var stateLocked = false
    private var layoutDone = false
    private var state = State.COLLAPSED
    private lateinit var adapter: ContentAdapter
    private lateinit var binding: FactBoxBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = FactBoxBinding.inflate(inflater, this, true)
        binding.fbList.layoutManager = object : LinearLayoutManager(context) {

            override fun canScrollVertically() = !fitted

            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                if (!layoutDone) {
                    bindLinkSpans()
                    layoutDone = true
                }
                // Content that fits within the collapsed area is expanded and locked
                val height = collapsedHeight + context.resources.getDimensionPixelSize(R.dimen.fact_box_button_click_height)
                // The !fitted guard limits this check to the first layout per data set. With a
                // 200px collapsed height and a 48px click height, a scroll range of 240px expands
                // and locks the box, while 260px leaves it collapsed.
                if (binding.fbList.computeVerticalScrollRange() <= height && !fitted) {
                    setState(State.EXPANDED)
                    stateLocked = true
                    fitted = true
                    // Posted so the items rebind after the current layout pass has finished and
                    // the new height has applied.
                    binding.fbList.post { refreshAdapter() }
                } else {
                    fitted = true
                }
            }

            private fun refreshAdapter() {
                // Hack to force-refresh all list items.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
    }

    fun updatePadding() {
        // Expanded, the list gets a small extra border at the bottom where the button was.
        val side = context.innerPadding()
        // The bottom padding depends on the current state, but setState does not call this, so
        // callers refresh it themselves.
        binding.fbList.setPadding(side, binding.fbList.paddingTop, side, if (state == State.EXPANDED) context.dpToPx(8) else 0)
    }

    fun setAdapterData(data: List<CarouselItem>) {
        unbindLinkSpans()
        updatePadding()
        // Unbinding spans first and clearing these flags makes the next layout rebind clicks and
        // rerun the fit check for the new items.
        fitted = false
        layoutDone = false
        adapter.setItems(data)
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun setState(state: State) {
        // Stored before the lock check, so updatePadding sees the latest state even when the box
        // is locked.
        this.state = state
        if (stateLocked) return
        // The height change is animated (the box grows or shrinks in place).
        (parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        if (state == State.COLLAPSED) {
            binding.fbList.layoutParams.height = collapsedHeight
            // The list jumps back to its first item so the collapsed slice always shows the start
            // of the content.
            binding.fbList.scrollToPosition(0)
            binding.fbButton.setVisible()
            binding.fbFade.setVisible()
            requestLayout()
        } else {
            binding.fbList.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.fbButton.setGone()
            binding.fbFade.setGone()
            requestLayout()
        }
    }

    fun setupAdapter(fragment: ArticleFragment) {
        // The fragment is kept for link handling, and it also backs the adapter's items.
        this.fragment = fragment
        adapter = ContentAdapter(fragment)
        binding.fbList.adapter = adapter
    }

    enum class State { COLLAPSED, EXPANDED }
}

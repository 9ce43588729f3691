package se.brinevo.lib.content.article.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import articles.ArticleAdapter
import articles.ArticleItem
import campaign.CampaignFragment
import databinding.FactBoxViewBinding
import links.LinkSpan
import se.brinevo.launcher.R
import spans.TextSpan
import ui.findDimenDp
import ui.hide
import ui.setAdditionalPadding
import ui.setOnLinkSpanClickListener
import ui.setPaddingHorizontal
import ui.show
import ui.showAllLinkSpans
import util.findPaddingHorizontal
import util.findSmallBorderDp
import util.parseDestination

class FactBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Ids of the text views inside the list whose link spans are handled
    private val layoutIds get() = intArrayOf(
        R.id.quality_text, R.id.premium_text, R.id.paywall_text_description,
        R.id.paywall_text_policy, R.id.article_paragraph_view, R.id.quote_text, R.id.author_name
    )

    private fun unbindLinkSpans() {
        showAllLinkSpans(binding.fbList, *layoutIds)
    }

    private fun bindLinkSpans() {
        setOnLinkSpanClickListener(binding.fbList, *layoutIds) { span -> handleSpanClick(span) }
    }

    private fun handleSpanClick(span: TextSpan) {
        if (span !is LinkSpan) return
        val data = parseDestination(span.url, "text-link") ?: return
        (fragment as? CampaignFragment)?.navigator?.navigate(data)
    }

    private lateinit var fragment: CampaignFragment
    private val collapsedHeight = context.resources.getDimensionPixelOffset(R.dimen.fact_box_height)
    private var fitted = false
    private var stateLocked = false
    private var layoutDone = false
    private var state = State.COLLAPSED
    private lateinit var adapter: ArticleAdapter
    private lateinit var binding: FactBoxViewBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = FactBoxViewBinding.inflate(inflater, this, true)
        binding.fbList.layoutManager = object : LinearLayoutManager(context) {

            override fun canScrollVertically() = !fitted

            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // Listeners are bound once per data set; setAdapterData unbinds them and resets
                // this flag.
                if (!layoutDone) {
                    bindLinkSpans()
                    layoutDone = true
                }
                // Content that fits within the collapsed area is expanded and locked
                val height = collapsedHeight + context.findDimenDp(R.dimen.fact_box_button_click_height)
                // The fit check runs only on the first completed layout after data is set. Both
                // branches set fitted, so vertical scrolling is off from then on.
                if (binding.fbList.computeVerticalScrollRange() <= height && !fitted) {
                    setState(State.EXPANDED)
                    // Set after setState so the expand still applies. Later setState calls then
                    // only record the state, and setAdapterData does not clear this lock.
                    stateLocked = true
                    fitted = true
                    // Posted so the notify runs after this layout pass, because RecyclerView
                    // throws if its adapter is notified while it is computing a layout.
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
        binding.fbList.setPaddingHorizontal(context.findPaddingHorizontal())
        binding.fbList.setAdditionalPadding(if (state == State.EXPANDED) context.findSmallBorderDp() else 0)
    }

    fun setAdapterData(data: List<ArticleItem>) {
        // Spans are unbound and the flags reset before the new items arrive, so the next layout
        // rebinds and re-runs the fit check.
        unbindLinkSpans()
        updatePadding()
        fitted = false
        layoutDone = false
        adapter.setItems(data)
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun setState(state: State) {
        // Recorded even when locked, so updatePadding still follows the requested state.
        this.state = state
        if (stateLocked) return
        if (state == State.COLLAPSED) {
            binding.fbList.layoutParams.height = collapsedHeight
            binding.fbList.scrollToPosition(0)
            binding.fbButton.show()
            binding.fbFade.show()
            requestLayout()
        } else {
            binding.fbList.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.fbButton.hide()
            binding.fbFade.hide()
            requestLayout()
        }
    }

    /**
     * Must run before setAdapterData, because adapter is lateinit.
     */
    fun setupAdapter(fragment: CampaignFragment) {
        this.fragment = fragment
        adapter = ArticleAdapter(fragment)
        binding.fbList.adapter = adapter
    }

    enum class State { COLLAPSED, EXPANDED }
}

/*
 * Binds a ScrollingPagerIndicator to a ViewPager. Attaching copies the adapter's page count and
 * the pager's current item into the indicator. It then registers a data-set observer that
 * refreshes the dot count, and a page-change listener that forwards scroll progress and resyncs
 * after a selection made while idle. The adapter, pager and both callbacks are kept in fields so
 * detachFromPager can unregister them.
 */
package se.brinevo.lib.content.article.ui.slideshow

import android.database.DataSetObserver
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class PagerIndicatorAttacher : PagerAttacher<ViewPager?>() {

    private var adapter: PagerAdapter? = null
    private var viewPager: ViewPager? = null
    private var dataSetObserver: DataSetObserver? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun attachToPager(indicator: ScrollingPagerIndicator, pager: ViewPager?) {
        adapter = pager?.adapter
        // Throws IllegalStateException when the pager is null or has no adapter, so the pager
        // needs its adapter before this call.
        checkNotNull(adapter) {
            "Set adapter before call attachToPager() method"
        }
        this.viewPager = pager

        // Syncing before the callbacks are registered gives the indicator the current count and
        // position from the start.
        syncIndicator(indicator)
        dataSetObserver = object : DataSetObserver() {
            override fun onChanged() {
                indicator.refreshDotCount()
            }

            override fun onInvalidated() {
                // Invalidation is treated like a change, so the dot count is refreshed from the
                // adapter.
                this.onChanged()
            }
        }.also { adapter?.registerDataSetObserver(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            // Starts true, so a selection that arrives with no scroll-state change still resyncs
            // the indicator.
            var isIdle: Boolean = true

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                scrollIndicator(indicator, position, positionOffset)
            }

            override fun onPageScrollStateChanged(state: Int) {
                isIdle = state == ViewPager.SCROLL_STATE_IDLE
            }

            override fun onPageSelected(position: Int) {
                // During a drag or settle, onPageScrolled already moves the indicator, so the full
                // resync happens only when idle.
                if (isIdle) {
                    syncIndicator(indicator)
                }
            }
        }

        pager?.addOnPageChangeListener(pageChangeListener as ViewPager.OnPageChangeListener)
    }

    override fun detachFromPager() {
        dataSetObserver?.let {
            adapter?.unregisterDataSetObserver(it)
        }
        pageChangeListener?.let {
            viewPager?.removeOnPageChangeListener(it)
        }
    }

    private fun syncIndicator(indicator: ScrollingPagerIndicator) {
        indicator.setDotCount(adapter?.count ?: 0)
        indicator.setCurrentPosition(viewPager?.currentItem ?: 0)
    }
}

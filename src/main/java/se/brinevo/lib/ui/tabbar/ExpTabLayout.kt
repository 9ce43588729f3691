package se.brinevo.lib.ui.tabbar

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * This is a [TabLayout] that notifies the [ExpTabLayoutContainer] about the changes in
 * horizontal scroll, so the edge gradients can be updated when more tabs are available.
 */
class ExpTabLayout(context: Context, attr: AttributeSet) : TabLayout(context, attr) {

    /**
     * The parent must be an ExpTabLayoutContainer; any other parent makes the cast throw
     * ClassCastException on the first scroll.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        (parent as ExpTabLayoutContainer).onParentScrolled(l)
    }
}

/*
 * Vertical smooth scroller that snaps its target item to the start edge, shifted by a fixed pixel
 * offset.
 */
package app.extensions

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller

class OffsetSmoothScroller(context: Context, private val offset: Int) : LinearSmoothScroller(context) {
    override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
        // The offset is added to the base distance, so the item comes to rest offset pixels away
        // from the start edge.
        return super.calculateDyToMakeVisible(view, snapPreference) + offset
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}

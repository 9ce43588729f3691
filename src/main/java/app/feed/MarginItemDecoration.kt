/*
 * Adds spacing only to the item at targetPosition. A null top or bottom spacing leaves that side
 * of outRect unchanged, and other items' offsets are not touched.
 */
package app.feed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(val targetPosition: Int, val topSpacing: Int? = null, val bottomSpacing: Int? = null) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position yields -1 and so matches no valid target.
        val position = parent.getChildAdapterPosition(view);
        if (position == targetPosition) {
            bottomSpacing?.let {
                outRect.bottom = it
            }
        }
        if (position == targetPosition) {
            topSpacing?.let {
                outRect.top = it
            }
        }
    }
}

/*
 * The pixel gap is worked out once, when the decoration is built, and RecyclerView then asks for
 * each row's offsets as it lays the row out.
 */
package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a fixed vertical gap (8 dp) above every row but the first.
 */
class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * The dp value is scaled by the screen density and any fraction is dropped, so density 2.75
     * gives 22 px.
     */
    private val spacing = (SPACING_DP * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A row being removed may report position -1, and like row 0 it gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing
        }
    }

    private companion object {
        const val SPACING_DP = 8
    }
}

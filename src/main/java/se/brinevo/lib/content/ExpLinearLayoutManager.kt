package se.brinevo.lib.content

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager that can tell a waiting caller when the next layout pass has
 * finished (used to act on rows once new items are laid out). The listener runs once.
 */
class ExpLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    private var layoutCompletedListener: LayoutCompletedListener? = null

    fun setLayoutCompletedListener(listener: LayoutCompletedListener?) {
        layoutCompletedListener = listener
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val listener = layoutCompletedListener ?: return
        // Cleared first, so a listener that sets a new one is not dropped.
        layoutCompletedListener = null
        listener.onLayoutCompleted()
    }

    abstract class LayoutCompletedListener {
        abstract fun onLayoutCompleted()
    }
}

/*
 * Runs a callback once the list has items on screen, either at once or after the next completed
 * layout.
 */
package app.ui.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.brinevo.lib.content.ExpLinearLayoutManager

fun RecyclerView.runWhenLoaded(onListLoaded: () -> Unit) {
    val manager =
            if (layoutManager is LinearLayoutManager) {
                layoutManager as LinearLayoutManager
            } else {
                null
            }
    // -1 means no item is visible yet, or that the manager is not a LinearLayoutManager.
    val lastVisibleItemPosition = manager?.findLastVisibleItemPosition() ?: -1

    // If the manager is not an ExpLinearLayoutManager, nothing is deferred and the callback never
    // runs.
    if (lastVisibleItemPosition > -1) {
        onListLoaded()
    } else {
        // Nothing laid out yet: defer until the layout manager calls back.
        (layoutManager as? ExpLinearLayoutManager)?.setLayoutCompletedListener(
                object : ExpLinearLayoutManager.LayoutCompletedListener() {
                    override fun onLayoutCompleted() {
                        onListLoaded()
                    }
                }
        )
    }
}

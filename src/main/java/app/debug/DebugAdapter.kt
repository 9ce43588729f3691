/*
 * Shows the debug menu as a flat RecyclerView list in which each kind of DebugItem gets its own
 * row layout and view holder. getItemViewType maps the item's subtype to a number from 0 to 5,
 * onCreateViewHolder inflates the binding for that number, and onBindViewHolder casts the item
 * back to the subtype that the holder expects. These three mappings must stay in step, so adding a
 * kind of row means touching all three. The list only changes when setItems swaps in a whole new
 * one.
 */
package app.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DebugButtonBinding
import app.ui.binding.DebugHeadlineBinding
import app.ui.binding.DebugInputBinding
import app.ui.binding.DebugInputSwitchBinding
import app.ui.binding.DebugSwitchBinding
import app.ui.binding.DebugTextBinding

class DebugAdapter : RecyclerView.Adapter<DebugViewHolder>() {
    /**
     * The setter is private, so outside code must go through setItems, which also notifies the
     * RecyclerView.
     */
    var items: List<DebugItem> = emptyList()
        private set

    /**
     * Replaces the whole list in one call. Callers pass the complete menu, not a change to it.
     */
    fun setItems(value: List<DebugItem>) {
        updateItems(value)
    }

    /** The menu is short and rebuilt as a whole, so every row is rebound. */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateItems(value: List<DebugItem>) {
        items = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it compiles only because these six cases cover every
        // DebugItem subtype. A new subtype therefore forces a new number here.
        return when (items[position]) {
            is DebugItem.HeadlineItem -> 0
            is DebugItem.TextItem -> 1
            is DebugItem.InputItem -> 2
            is DebugItem.SwitchItem -> 3
            is DebugItem.ButtonItem -> 4
            is DebugItem.InputItemWithSwitch -> 5
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // For example, an InputItem gets view type 2 and arrives here as 2, which builds an
        // InputViewHolder. Any number outside 0–5 throws.
        return when (viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself. The parent
            // is passed only for layout parameters.
            0 -> DebugViewHolder.HeadlineViewHolder(DebugHeadlineBinding.inflate(inflater, parent, false))
            1 -> DebugViewHolder.TextViewHolder(DebugTextBinding.inflate(inflater, parent, false))
            2 -> DebugViewHolder.InputViewHolder(DebugInputBinding.inflate(inflater, parent, false))
            3 -> DebugViewHolder.SwitchViewHolder(DebugSwitchBinding.inflate(inflater, parent, false))
            4 -> DebugViewHolder.ButtonViewHolder(DebugButtonBinding.inflate(inflater, parent, false))
            5 -> DebugViewHolder.InputSwitchViewHolder(DebugInputSwitchBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }

    override fun onBindViewHolder(holder: DebugViewHolder, position: Int) {
        // Each cast relies on the view type chosen for this position, so a holder only ever
        // receives its own item kind. If the numbers drifted apart, the cast would throw
        // ClassCastException.
        when (holder) {
            is DebugViewHolder.HeadlineViewHolder -> holder.bind(items[position] as DebugItem.HeadlineItem)
            is DebugViewHolder.TextViewHolder -> holder.bind(items[position] as DebugItem.TextItem)
            is DebugViewHolder.InputViewHolder -> holder.bind(items[position] as DebugItem.InputItem)
            is DebugViewHolder.SwitchViewHolder -> holder.bind(items[position] as DebugItem.SwitchItem)
            is DebugViewHolder.ButtonViewHolder -> holder.bind(items[position] as DebugItem.ButtonItem)
            is DebugViewHolder.InputSwitchViewHolder -> holder.bind(items[position] as DebugItem.InputItemWithSwitch)
        }
    }

}

/*
 * Keeps a carousel's item list and applies replacements through DiffUtil. updateItems loads the
 * old and new lists into one reused DiffCallback, computes the diff, dispatches it to this
 * adapter, and then stores the new list that getItemCount reads.
 */
package app.feed

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class CarouselAdapter : RecyclerView.Adapter<CarouselViewHolder>() {
    var items: List<CarouselItem> = emptyList()
        private set

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the callback is built on first use without
     * synchronization.
     */
    private val diffCallback: DiffCallback by lazy(LazyThreadSafetyMode.NONE) { createDiffCallback() }

    private fun createDiffCallback(): DiffCallback = DiffCallback()

    fun updateItems(newItems: List<CarouselItem>, detectMoves: Boolean = false) {
        diffCallback.setLists(items, newItems)
        // Items are matched by CarouselItem.isSameItem and isSameContent, and move detection stays
        // off unless the caller asks for it.
        val result = DiffUtil.calculateDiff(diffCallback, detectMoves)
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    override fun getItemCount(): Int = items.size

    class DiffCallback : DiffUtil.Callback() {
        lateinit var oldList: List<CarouselItem>
        lateinit var newList: List<CarouselItem>

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].isSameItem(newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].isSameContent(newList[newItemPosition])

        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size

        fun setLists(oldList: List<CarouselItem>, newList: List<CarouselItem>) {
            this.oldList = oldList
            this.newList = newList
        }
    }
}

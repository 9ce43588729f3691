/*
 * Gives each legal info row one of three view types, inflates the matching binding and holder for
 * that type, and binds only link rows to their item. Rows are read from the base adapter's items
 * list, which setItems fills through updateItems. View type codes must agree between
 * getItemViewType and onCreateViewHolder.
 */
package legalinfo2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feed.CarouselAdapter
import app.feed.CarouselViewHolder
import app.ui.binding.LegalInfoFooterBinding
import app.ui.binding.SharedDividerBinding
import app.ui.binding.ItemLegalInfoLinkBinding

class LegalInfoAdapter : CarouselAdapter() {

    var items2: List<LegalInfoItem> = emptyList()
        private set

    override fun getItemViewType(position: Int): Int {
        // The cast assumes every entry in items is a LegalInfoItem. Because the class is sealed,
        // the when covers all three kinds without an else branch.
        return when (items[position] as LegalInfoItem) {
            LegalInfoItem.SeparatorItem -> 0
            is LegalInfoItem.LinkItem -> 1
            LegalInfoItem.SpacerItem -> 2
        }
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    private fun bindHolder(holder: CarouselViewHolder, position: Int) {
        // Separator and spacer holders fall into the empty else branch, so nothing is bound to
        // them.
        when (holder) {
            is LegalInfoViewHolder.LinkViewHolder -> holder.apply {
                bind(items[position] as LegalInfoItem.LinkItem)
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // For example, a LinkItem at position 3 reports type 1, so this inflates
        // ItemLegalInfoLinkBinding and wraps it in a LinkViewHolder. Any code other than 0, 1 or 2
        // throws.
        return when (viewType) {
            0 -> SharedDividerBinding.inflate(inflater, parent, false).run {
                LegalInfoViewHolder.SeparatorViewHolder(binding = this)
            }
            1 -> ItemLegalInfoLinkBinding.inflate(inflater, parent, false).run {
                LegalInfoViewHolder.LinkViewHolder(binding = this)
            }
            2 -> LegalInfoFooterBinding.inflate(inflater, parent, false).run {
                LegalInfoViewHolder.SpacerViewHolder(binding = this)
            }
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }

    /**
     * The new list is handed to the base class's updateItems, and later lookups through items read
     * from there.
     */
    fun setItems(value: List<LegalInfoItem>) {
        updateItems(value)
    }

}

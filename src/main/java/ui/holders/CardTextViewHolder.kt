/*
 * Copies a live-report item's text into the label, then applies card margins and content padding
 * from the item's layout config, with 0 as the first padding argument.
 */
package ui.holders

import app.feed.CarouselViewHolder
import app.feed.item.LiveReportViewHolderItem
import app.ui.binding.ItemArticleLiveReportLabelBinding

class CardTextViewHolder(
    val binding: ItemArticleLiveReportLabelBinding,
) : CarouselViewHolder(binding.root) {

    fun bindItem(item: LiveReportViewHolderItem) {
        binding.textLabel.text = item.item.text

        binding.cardView.applyCardMargins(
            layoutConfig = item.layoutConfig,
        )

        binding.cardView.applyContentPadding(
            0,
            item.layoutConfig,
        )
    }
}

/*
 * Builds the date label "Publicerad <date>", adding a second "Uppdaterad <date>" line only when
 * updateDate is non-null, then applies the font size and card spacing.
 */
package ui.holders

import app.feed.CarouselViewHolder
import app.feed.item.PublishDateViewHolderItem
import app.ui.binding.PublishDateBinding

class DateViewHolder(val binding: PublishDateBinding) : CarouselViewHolder(binding.root) {
    fun bind(item: PublishDateViewHolderItem) {
        val publishedDate =
            item.updateDate?.let { "Publicerad ${item.publishDate}\nUppdaterad $it" }
                ?: "Publicerad ${item.publishDate}"
        binding.articleDate.text = publishedDate
        // The TextView textSize setter reads this value as sp.
        binding.articleDate.textSize = item.fontSize
        binding.cardView.applyCardMargins(orientation = item.orientation)
        binding.cardView.applyContentPadding(orientation = item.orientation)
    }
}

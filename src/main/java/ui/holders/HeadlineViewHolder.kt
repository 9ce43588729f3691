/*
 * Binds a headline item's text into the card, scaling the text size with a 0.096 factor and a 36
 * floor, and then applies the orientation layout.
 */
package ui.holders

import app.feed.CarouselViewHolder
import app.feed.item.HeadlineViewHolderItem
import app.ui.binding.ItemArticleHeadlineBinding
import app.ui.extensions.setTextSizeScaled

class HeadlineViewHolder(private val binding: ItemArticleHeadlineBinding) : CarouselViewHolder(binding.root) {

    fun bind(item: HeadlineViewHolderItem) {
        binding.articleHeadline.text = item.text
        binding.articleHeadline.setTextSizeScaled(0.096f, minSize = 36f)
        binding.cardView.applyLayoutForOrientation(orientation = item.orientation)
        binding.cardView.applyStyleForOrientation(orientation = item.orientation)
    }
}

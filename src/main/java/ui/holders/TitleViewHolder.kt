/*
 * Binds a block quote item's text into quoteText and lays out the card for the item's orientation.
 */
package ui.holders

import app.feed.CarouselViewHolder
import app.feed.item.BlockQuoteViewHolderItem
import app.ui.binding.ArticleBlockQuoteBinding

class TitleViewHolder(private val binding: ArticleBlockQuoteBinding) : CarouselViewHolder(binding.root) {

    fun bind(item: BlockQuoteViewHolderItem) {
        binding.quoteText.text = item.text

        binding.cardView.applyLayoutForOrientation(orientation = item.orientation)
        binding.cardView.applyStyleForOrientation(orientation = item.orientation)
    }
}

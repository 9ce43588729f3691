/*
 * Shows a tag page headline at 24sp regular or 32sp compact size and stretches it to the card
 * width, with no card margins applied.
 */
package ui.holders

import app.feed.CarouselViewHolder
import app.feed.item.TagPageHeadlineViewHolderItem
import app.ui.binding.TagPageHeadlineBinding
import app.ui.extensions.setTextSizeSp
import app.ui.extensions.setWidthToCard

class HeadlineViewHolder2(val binding: TagPageHeadlineBinding) :
    CarouselViewHolder(binding.root) {

    fun bind(item: TagPageHeadlineViewHolderItem) {
        binding.headline.text = item.headline
        binding.headline.setTextSizeSp(regularSize = 24f, compactSize = 32f)
        binding.headline.setWidthToCard()
    }
}

/*
 * Shows a tag page description with tappable links and stretches the view to the card width. No
 * card margins or padding are applied here.
 */
package ui.holders

import android.text.method.LinkMovementMethod
import app.feed.CarouselViewHolder
import app.feed.item.TagPageDescriptionViewHolderItem
import app.ui.binding.TagPageDescriptionBinding
import app.ui.extensions.setWidthToCard

class DescriptionViewHolder(val binding: TagPageDescriptionBinding) :
    CarouselViewHolder(binding.root) {

    fun bind(item: TagPageDescriptionViewHolderItem) {
        binding.description.movementMethod = LinkMovementMethod.getInstance()
        binding.description.text = item.description
        binding.description.setWidthToCard()
    }
}

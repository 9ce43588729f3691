/*
 * Shows quality-branding text whose link spans respond to taps through LinkMovementMethod, then
 * applies card margins and content padding for the item's orientation.
 */
package ui.holders

import android.text.method.LinkMovementMethod
import app.feed.CarouselViewHolder
import app.feed.item.QualityBrandingViewHolderItem
import app.ui.binding.ItemArticleQualityBrandingBinding

class ClickableTextViewHolder(val binding: ItemArticleQualityBrandingBinding) :
    CarouselViewHolder(binding.root) {

    fun bind(item: QualityBrandingViewHolderItem) {
        with(binding) {
            qualityText.text = item.text
            qualityText.movementMethod = LinkMovementMethod.getInstance()
            cardView.applyCardMargins(orientation = item.orientation)
            cardView.applyContentPadding(orientation = item.orientation)
        }
    }
}

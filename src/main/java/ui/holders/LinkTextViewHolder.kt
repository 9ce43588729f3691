/*
 * Shows premium-branding text with links that respond to taps via LinkMovementMethod, then applies
 * card margins and content padding for the item's orientation.
 */
package ui.holders

import android.text.method.LinkMovementMethod
import app.feed.CarouselViewHolder
import app.feed.item.PremiumBrandingViewHolderItem
import app.ui.binding.PremiumBrandingBinding

class LinkTextViewHolder(val binding: PremiumBrandingBinding) :
    CarouselViewHolder(binding.root) {

    fun bind(item: PremiumBrandingViewHolderItem) {
        with(binding) {
            premiumText.text = item.text
            premiumText.movementMethod = LinkMovementMethod.getInstance()
            cardView.applyCardMargins(orientation = item.orientation)
            cardView.applyContentPadding(orientation = item.orientation)
        }
    }
}

/*
 * Holds branding text already styled into a CharSequence, plus an orientation, as a carousel
 * entry.
 */
package app.feed.item

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.article.items.PremiumBranding
import textspan.StyledTextBuilder

data class PremiumBrandingViewHolderItem(
    val text: CharSequence,
    val orientation: Int?
) : CarouselItem() {
    companion object {
        /**
         * Builds the text once through buildItem; the source PremiumBranding is not kept, only its
         * built text.
         */
        fun create(
            item: PremiumBranding,
            styledTextTransformer: StyledTextBuilder,
            orientation: Int?
        ): PremiumBrandingViewHolderItem {
            val text = styledTextTransformer.buildItem(item.text)
            return PremiumBrandingViewHolderItem(
                text,
                orientation
            )
        }
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is PremiumBrandingViewHolderItem
    }

    /**
     * Only the orientation is compared, so entries with different text but equal orientation count
     * as the same item.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return other is PremiumBrandingViewHolderItem &&
                other.orientation == orientation
    }
}

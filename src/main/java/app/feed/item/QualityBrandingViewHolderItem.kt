/*
 * Holds ready-built text for a quality branding row. create turns the API model's styled text into
 * a CharSequence once, so binding needs no further transformation.
 */
package app.feed.item

import app.feed.CarouselItem
import textspan.StyledTextBuilder
import se.brinevo.api.gyarados.model.article.items.QualityBranding

data class QualityBrandingViewHolderItem(
    val text: CharSequence,
    val orientation: Int?
) : CarouselItem() {
    override fun isSameItem(item: CarouselItem): Boolean {
        // Text is not compared, so any two branding rows with equal orientation count as the same
        // item.
        return item is QualityBrandingViewHolderItem && item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        return item is QualityBrandingViewHolderItem
    }

    companion object {
        fun create(
            item: QualityBranding,
            styledTextTransformer: StyledTextBuilder,
            orientation: Int?
        ): QualityBrandingViewHolderItem {
            val text = styledTextTransformer.buildItem(item.styledText)
            return QualityBrandingViewHolderItem(
                text = text,
                orientation = orientation
            )
        }
    }
}

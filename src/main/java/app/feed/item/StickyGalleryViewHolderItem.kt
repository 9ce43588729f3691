/*
 * Describes one slide of a sticky gallery, with its position among gallerySize slides of
 * galleryId. The row also carries the text builder and the tablet flag.
 */
package app.feed.item

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import textspan.StyledTextBuilder

data class StickyGalleryViewHolderItem(
    val slide: ArticleBodyImage,
    val position: Int,
    val gallerySize: Int,
    val galleryId: String,
    val styledTextTransformer: StyledTextBuilder,
    val isTablet: Boolean,
    val orientation: Int
) : CarouselItem() {
    override fun isSameItem(item: CarouselItem): Boolean {
        // Only the slide and orientation define identity, so position and the other fields are
        // ignored.
        return item is StickyGalleryViewHolderItem &&
                item.slide == slide &&
                item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        return item is StickyGalleryViewHolderItem
    }
}

/*
 * Holds an image with optional author, label and text, a preferred aspect ratio (16:9 by default),
 * an orientation and a slideshow flag as a carousel picture entry.
 */
package app.feed.item

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo

data class PictureViewHolderItem(
    val image: ImageInfo,
    val authorName: String?,
    val label: String?,
    val text: String?,
    val preferredAspectRatio: AspectRatio = AspectRatio.SIXTEEN_BY_NINE,
    val orientation: Int? = -1,
    val inSlideShow: Boolean = false
) : CarouselItem() {
    /**
     * Aspect ratio and inSlideShow are left out, so entries that differ only there count as the
     * same item.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return other is PictureViewHolderItem &&
                other.image == image &&
                other.authorName == authorName &&
                other.label == label &&
                other.text == text &&
                other.orientation == orientation
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is PictureViewHolderItem
    }
}

/*
 * Defines the carousel entry for one gallery image, holding the image, an optional author, label
 * and caption, and a fallback aspect ratio that is passed on to the image view.
 */
package gallery

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo

sealed class GalleryItem : CarouselItem() {

    data class ImageItem(
        val image: ImageInfo,
        val authorName: String?,
        val label: String?,
        val text: String?,
        val fallbackAspectRatio: AspectRatio
    ) : GalleryItem() {

        /**
         * Identity compares image, author, label and text but not fallbackAspectRatio, so two
         * entries that differ only there count as the same item.
         */
        override fun isSameItem(other: CarouselItem): Boolean {
            if (other is ImageItem) {
                return other.image == image &&
                       other.authorName == authorName &&
                       other.label == label &&
                       other.text == text
            }
            return false
        }

        override fun isSameContent(other: CarouselItem): Boolean {

        return other is ImageItem
        }
    }
}

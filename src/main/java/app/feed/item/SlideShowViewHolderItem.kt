/*
 * Turns an API slideshow into carousel items. Each slide becomes a PictureViewHolderItem flagged
 * inSlideShow. A Bundle carries the content url, the headline and the raw slides. create can
 * return a lone picture instead of a slideshow.
 */
package app.feed.item

import android.os.Bundle
import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.article.items.Slideshow
import se.brinevo.api.gyarados.model.common.AspectRatio

data class SlideShowViewHolderItem(
    val items: List<PictureViewHolderItem>,
    val bundle: Bundle,
    val currentIndex: Int = 0,
    val orientation: Int = 0
) : CarouselItem() {
    override fun isSameItem(item: CarouselItem): Boolean {
        // The lists are compared element by element with equals. The bundle and currentIndex are
        // not checked.
        return item is SlideShowViewHolderItem &&
                item.items == items &&
                item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        return item is SlideShowViewHolderItem
    }

    companion object {
        fun create(slideShow: Slideshow, contentUrl: String, orientation: Int): CarouselItem {
            // Slides without a preferred aspect ratio fall back to SIXTEEN_BY_NINE.
            val items = slideShow.items.map { item ->
                PictureViewHolderItem(
                    item.image,
                    item.authorName,
                    item.label,
                    item.text,
                    item.preferredAspectRatio ?: AspectRatio.SIXTEEN_BY_NINE,
                    orientation,
                    inSlideShow = true
                )
            }
            val bundle = Bundle().apply {
                putString("url", contentUrl)
                putString("headline", slideShow.headline)
                // Copying into an ArrayList gives putSerializable a Serializable list. It stores
                // the raw API slides, not the picture items.
                putSerializable("items", ArrayList(slideShow.items))
            }
            // A single picture is shown on its own instead of as a slideshow
            return if (items.size == 1) {
                items.single()
            } else {
                SlideShowViewHolderItem(items, bundle, orientation = orientation)
            }
        }
    }
}

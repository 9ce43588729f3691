/*
 * Defines a web-TV card and a factory that turns a WebTvTeaser into a non-snapping carousel of
 * type WEBTV. Each card copies headline, image, link and tracking from one teaser entry, plus the
 * entry count.
 */
package teaser.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.widgets.WebTvTeaser
import app.ui.teaser.ViewTypes

data class CarouselWebTvTeaserViewHolderItem(
    val headline: String,
    val image: ImageInfo,
    val link: Link,
    val tracking: ContentTracking?,
    val size: Int
) : CarouselItem() {

    /**
     * Declared in the body, so the data-class equals, hashCode and copy leave it out.
     */
    val type: String = "TV"

    /**
     * Tracking and size are not compared.
     */
    override fun isSameItem(otherItem: CarouselItem): Boolean {
        return otherItem is CarouselWebTvTeaserViewHolderItem &&
                otherItem.headline == headline && otherItem.image == image &&
                otherItem.link == link
    }

    override fun isSameContent(otherItem: CarouselItem): Boolean {
        return otherItem is CarouselWebTvTeaserViewHolderItem
    }

    companion object WebTvFactory {

        /**
         * Every card gets the full entry count as size, so 3 entries yield 3 cards of size 3; an
         * empty list yields an empty carousel.
         */
        fun create(webTvTeaser: WebTvTeaser, orientation: Int?): CarouselViewHolderItem {
            return CarouselViewHolderItem(
                webTvTeaser.items
                    .map { webTv ->
                        CarouselWebTvTeaserViewHolderItem(
                            webTv.headline,
                            webTv.image,
                            webTv.link,
                            webTv.tracking,
                            webTvTeaser.items.size
                        )
                    },
                useSnapper = false,
                type = ViewTypes.ViewType.WEBTV,
                orientation = orientation
            )
        }
    }
}

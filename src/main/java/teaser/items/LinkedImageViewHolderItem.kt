/*
 * Describes an image card with headline and link that also serves as a ContentItem, exposing its
 * link through links.
 */
package teaser.items

import app.feed.CarouselItem
import prefetch.ContentItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

data class LinkedImageViewHolderItem(
    val headline: CharSequence?, val subHeadline: CharSequence?,
    val image: ImageInfo?,
    val link: Link,
    val tracking: ContentTracking?,
    val isInsideTeaser: Boolean, val orientation: Int?
) : CarouselItem(), ContentItem {

    /**
     * Set once from link at construction and kept out of data-class equality; copy() with a new
     * link starts again from that link.
     */
    override var links: List<Link?> = listOf(link)

    /**
     * Tracking and isInsideTeaser are not compared.
     */
    override fun isSameItem(otherItem: CarouselItem): Boolean {
        return otherItem is LinkedImageViewHolderItem &&
                otherItem.headline.contentEquals(headline) &&
                otherItem.subHeadline.contentEquals(subHeadline) &&
                otherItem.image == image &&
                otherItem.link == link &&
                otherItem.orientation == orientation
    }

    override fun isSameContent(otherItem: CarouselItem): Boolean {
        return otherItem is LinkedImageViewHolderItem
    }
}

/*
 * Describes one latest-article card: its type, headline, columnist, optional time, image, link,
 * and whether it belongs to the latest-news widget.
 */
package teaser.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

data class LatestArticleViewHolderItem(
    val type: String,
    val headline: CharSequence?,
    val columnist: String?,
    val time: String? = null,
    val image: ImageInfo?,
    val link: Link,
    val latestNewsWidget: Boolean = false,
    val orientation: Int? = null
) : CarouselItem() {

    /**
     * The headline uses contentEquals, so styled and plain text with the same characters match.
     * The type and latestNewsWidget fields are not compared.
     */
    override fun isSameItem(otherItem: CarouselItem): Boolean {
        return otherItem is LatestArticleViewHolderItem &&
                otherItem.headline.contentEquals(headline) &&
                otherItem.columnist == columnist &&
                otherItem.time == time &&
                otherItem.image == image &&
                otherItem.link == link &&
                otherItem.orientation == orientation
    }

    override fun isSameContent(otherItem: CarouselItem): Boolean {
        return otherItem is LatestArticleViewHolderItem
    }
}

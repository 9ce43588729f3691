/*
 * Describes the closing card of a latest-articles carousel, with optional text and link and the
 * device and asset data it is shown with.
 */
package teaser.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.link.Link
import app.util.DeviceInfo

data class LatestArticleEndViewHolderItem(
        val text: String?,
        val link: Link?,
        val orientation: Int?,
        val deviceInfo: DeviceInfo,
        val assets: List<*>?
) : CarouselItem() {

    /**
     * The deviceInfo and assets fields do not affect whether two end cards count as the same item.
     */
    override fun isSameItem(otherItem: CarouselItem): Boolean {
        return otherItem is LatestArticleEndViewHolderItem &&
                otherItem.text == text &&
                otherItem.link == link &&
                otherItem.orientation == orientation
    }

    override fun isSameContent(otherItem: CarouselItem): Boolean {
        return otherItem is LatestArticleEndViewHolderItem
    }
}

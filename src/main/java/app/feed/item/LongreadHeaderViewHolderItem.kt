/*
 * Carries a LongreadHeader with its SVG assets, orientation and preferred aspect ratio (one-by-one
 * unless given) as a carousel entry; it never matches a fullscreen header entry, since the type
 * checks differ.
 */
package app.feed.item

import app.feed.CarouselItem
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.article.items.LongreadHeader
import se.brinevo.api.gyarados.model.common.AspectRatio

data class LongreadHeaderViewHolderItem(
    val item: LongreadHeader,
    val svgAssets: List<SvgAsset>?,
    val orientation: Int? = -1,
    val preferredAspectRatio: AspectRatio = AspectRatio.ONE_BY_ONE
) :
    CarouselItem() {
    /**
     * Matches on the header and orientation only; svgAssets and preferredAspectRatio are not
     * compared.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return other is LongreadHeaderViewHolderItem &&
                other.item == item &&
                other.orientation == orientation
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is LongreadHeaderViewHolderItem
    }
}

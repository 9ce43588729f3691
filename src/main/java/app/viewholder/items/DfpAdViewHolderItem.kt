/*
 * Carousel item holding an ad space, a section flag and an orientation.
 */
package app.viewholder.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform

data class DfpAdViewHolderItem(
    val adSpace: AdSpaceMultiPlatform.AdSpace,
    val isSection: Boolean,
    val orientation: Int
) : CarouselItem() {

    /**
     * The ad space and section flag are ignored, so two ad items match whenever their orientations
     * are equal.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return other is DfpAdViewHolderItem && other.orientation == orientation
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is DfpAdViewHolderItem
    }

}

/*
 * Holds a list of carousel cards plus the display flags for a whole carousel row: background,
 * snapping, ad, loop, breaking news, orientation and top padding.
 */
package teaser.items

import app.feed.CarouselItem
import app.feed.CarouselPosition
import app.ui.teaser.ViewTypes

data class CarouselViewHolderItem(
        val items: List<CarouselItem>,
        val useBackground: Boolean = false,
        val useSnapper:Boolean = false,
        val isAd: Boolean = false,
        var carouselPosition: CarouselPosition = CarouselPosition(0, 0),
        val type: ViewTypes.ViewType,
        val orientation: Int? = -1,
        val loop: Boolean = false,
        val isBreakingNews: Boolean = false,
        val paddingTopRes: Int? = null
) : CarouselItem() {

    /**
     * The items are compared with list equality, which calls each card's own equals; position and
     * orientation must match too, and the other flags are ignored.
     */
    override fun isSameItem(otherItem: CarouselItem): Boolean {
        return otherItem is CarouselViewHolderItem &&
                otherItem.items == items &&
                otherItem.carouselPosition == carouselPosition &&
                otherItem.orientation == orientation
    }

    override fun isSameContent(otherItem: CarouselItem): Boolean {
        return otherItem is CarouselViewHolderItem
    }
}

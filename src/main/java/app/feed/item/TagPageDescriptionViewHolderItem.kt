/*
 * Carries a tag page description, matched by its text and orientation. isSameContent accepts any
 * description item.
 */
package app.feed.item

import app.feed.CarouselItem

data class TagPageDescriptionViewHolderItem(
    val description: CharSequence,
    val orientation: Int?
) : CarouselItem() {

    override fun isSameItem(item: CarouselItem): Boolean {
        return item is TagPageDescriptionViewHolderItem && item.description == description && item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        return item is TagPageDescriptionViewHolderItem
    }
}

/*
 * Carries a tag page headline, matched by headline and orientation. isSameContent accepts any
 * headline item.
 */
package app.feed.item

import app.feed.CarouselItem

data class TagPageHeadlineViewHolderItem(
    val headline: String,
    val orientation: Int?
) : CarouselItem() {

    override fun isSameItem(item: CarouselItem): Boolean {
        return item is TagPageHeadlineViewHolderItem && item.headline == headline && item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        return item is TagPageHeadlineViewHolderItem
    }
}

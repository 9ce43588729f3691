/*
 * Describes a share row that is identified by its url, headline, placement and orientation.
 */
package app.feed.item

import app.feed.CarouselItem

data class ShareViewHolderItem(
    val url: String,
    val headline: String,
    val placement: String,
    val orientation: Int
) : CarouselItem() {
    override fun isSameItem(item: CarouselItem): Boolean {
        return item is ShareViewHolderItem &&
                item.url == url &&
                item.headline == headline &&
                item.placement == placement &&
                item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        // Returns true for any share row, so only isSameItem tells rows apart.
        return item is ShareViewHolderItem
    }
}

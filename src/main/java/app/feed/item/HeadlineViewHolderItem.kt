/*
 * Carousel entry for a plain-text headline. Identity compares the string and orientation, and any
 * two headlines count as the same content.
 */
package app.feed.item

import app.feed.CarouselItem

data class HeadlineViewHolderItem(
    val text: String,
    val orientation: Int?
) : CarouselItem() {

    override fun isSameItem(other: CarouselItem): Boolean =
        other is HeadlineViewHolderItem &&
            other.text == this.text &&
            other.orientation == this.orientation

    override fun isSameContent(other: CarouselItem): Boolean = other is HeadlineViewHolderItem
}

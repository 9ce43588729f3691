/*
 * Carousel entry for a block quote. Identity compares the quote's characters and its orientation,
 * and any two block quotes count as the same content.
 */
package app.feed.item

import app.feed.CarouselItem

data class BlockQuoteViewHolderItem(
    val text: CharSequence,
    val orientation: Int?
) : CarouselItem() {

    override fun isSameItem(other: CarouselItem): Boolean =
        other is BlockQuoteViewHolderItem &&
            other.text.contentEquals(text) &&
            other.orientation == orientation

    override fun isSameContent(other: CarouselItem): Boolean = other is BlockQuoteViewHolderItem
}

/*
 * Carries the publish date and optional update date of a carousel row, so the list can match rows
 * by their dates and orientation.
 */
package app.feed.item

import app.feed.CarouselItem
import cydenix.ParagraphSizer

data class PublishDateViewHolderItem(
    val publishDate: String,
    val updateDate: String?,
    val fontSize: Float,
    val orientation: Int?
) : CarouselItem() {
    /**
     * Font size is left out, so rows that differ only in fontSize still match.
     */
    override fun isSameItem(item: CarouselItem): Boolean {
        return item is PublishDateViewHolderItem && item.publishDate == publishDate && item.updateDate == updateDate && item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        return item is PublishDateViewHolderItem
    }

    companion object {
        val fontSizeRange = ParagraphSizer.CydeNix(15, 17)
    }
}

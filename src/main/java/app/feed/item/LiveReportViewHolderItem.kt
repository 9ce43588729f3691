/*
 * Carousel entry wrapping a live report. Identity compares the report and orientation, and any two
 * live reports count as the same content.
 */
package app.feed.item

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.article.items.LiveReport

class LiveReportViewHolderItem(
    val item: LiveReport,
    val orientation: Int?,
) : CarouselItem() {

    override fun isSameItem(other: CarouselItem): Boolean =
        other is LiveReportViewHolderItem &&
            other.item == this.item &&
            other.orientation == this.orientation

    override fun isSameContent(other: CarouselItem): Boolean = other is LiveReportViewHolderItem

}

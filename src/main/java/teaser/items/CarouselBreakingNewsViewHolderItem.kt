/*
 * Turns a breaking news widget into a looping carousel of one-line items and lets the carousel
 * compare them. Each item pairs the styled text of a row's first link component with the row's own
 * link.
 */
package teaser.items

import app.feed.CarouselItem
import app.ui.teaser.ViewTypes
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.widgets.BreakingNewsWidget
import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent
import textspan.StyledTextBuilder

data class CarouselBreakingNewsViewHolderItem(
        val text: CharSequence,
        val link: Link?
): CarouselItem() {
    companion object {
        /**
         * A row yields no item if it has no cells, if its first cell has no link component, or if
         * that component has no styled text. The carousel can therefore hold fewer items than
         * rows, or none at all.
         */
        fun create(
                widget: BreakingNewsWidget,
                styledTextTransformer: StyledTextBuilder,
                dimen: Int?
        ): CarouselViewHolderItem {
            // One item per row, built from the first link component of the row's first cell
            val items = widget.rows.mapNotNull { row ->
                row.cells.firstOrNull()?.components.orEmpty()
                        .filterIsInstance<TeaserComponent.Link>()
                        .firstOrNull()
                        ?.styledText
                        ?.let {
                            CarouselBreakingNewsViewHolderItem(styledTextTransformer.buildItem(it), row.link)
                        }
            }
            // dimen is passed on as the top padding resource and may be null.
            return CarouselViewHolderItem(items,
                    loop = true,
                    isBreakingNews = true,
                    type = ViewTypes.ViewType.BREAKING_NEWS,
                    paddingTopRes = dimen)
        }
    }

    override fun isSameItem(other: CarouselItem): Boolean {
        return when (other) {
            is CarouselBreakingNewsViewHolderItem -> {
                other.text.contentEquals(text) &&
                        other.link == link
            }
            else -> false
        }
    }

    /**
     * Same-type items always count as equal content, which leaves the text and link checks to
     * isSameItem.
     */
    override fun isSameContent(other: CarouselItem): Boolean {
        return when (other) {
            is CarouselBreakingNewsViewHolderItem -> {
                true
            }
            else -> false
        }
    }
}

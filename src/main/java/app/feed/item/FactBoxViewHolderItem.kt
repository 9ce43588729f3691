/*
 * Builds a collapsed fact-box carousel entry from child items that are already built. A non-empty
 * headline becomes an H2 paragraph item and is placed first. Every child then has its layout
 * config replaced with a NONE card layout on both sides. This changes the child objects
 * themselves, including the ones the caller passed in. Identity compares children, expanded state
 * and orientation, and any two fact boxes count as the same content.
 */
package app.feed.item

import app.feed.CarouselItem
import cydenix.ParagraphSizer
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.Card.CardLayout
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.article.items.bodyItems.FactBox
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import textspan.StyledTextBuilder

data class FactBoxViewHolderItem(
    val factItems: List<CarouselItem>,
    val expanded: Boolean,
    val orientation: Int?
) : CarouselItem() {

    override fun isSameItem(other: CarouselItem): Boolean =
        other is FactBoxViewHolderItem &&
            other.factItems == factItems &&
            other.expanded == expanded &&
            other.orientation == orientation

    override fun isSameContent(other: CarouselItem): Boolean = other is FactBoxViewHolderItem

    companion object FactBoxItemFactory {

        fun createFromBox(
            factBox: FactBox,
            factItems: List<CarouselItem>,
            styledTextTransformer: StyledTextBuilder,
            fontSizeScaler: ParagraphSizer,
            orientation: Int? = -1
        ): FactBoxViewHolderItem {
            // Reassigning builds a new list, but its elements are still the caller's objects.
            var items = factItems
            factBox.headline?.let { headline ->
                if (headline.isNotEmpty()) {
                    // The entity list is empty, so the headline is plain text with no link spans.
                    val item = HtmlTag(HtmlTag.Type.H2, headline, emptyList())
                    items = listOf(
                        ParagraphViewHolderItem.create(
                            item,
                            false,
                            styledTextTransformer,
                            fontSizeScaler,
                            orientation,
                            false
                        )
                    ).plus(items)
                }
            }
            // Remove the card layout from each item
            items.forEach {
                it.layoutConfig = LayoutConfig(
                    Card(
                        CardLayout.NONE,
                        CardLayout.NONE
                    )
                )
            }

            // The entry always starts collapsed.
            return FactBoxViewHolderItem(items, false, orientation)
        }
    }
}

/*
 * Builds a tag page teaser row. create turns the headline and optional subheadline into styled
 * text, sizes the headline through the paragraph sizer, then sets the card layout edges on the new
 * item. Identity rests on the teaser model and orientation.
 */
package app.feed.item

import app.feed.CarouselItem
import app.ui.extensions.applySpan
import cydenix.ParagraphSizer
import se.brinevo.api.config.model.Assets
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.tag.TagPageTeaser
import textspan.SpanFactory
import textspan.StyledTextBuilder

data class TagPageTeaserViewHolderItem(
    val tagPageTeaser: TagPageTeaser,
    val headline: CharSequence,
    val subHeadline: CharSequence?,
    val orientation: Int?,
    private val assets: Assets?
) : CarouselItem() {

    override fun isSameItem(item: CarouselItem): Boolean {
        return item is TagPageTeaserViewHolderItem && item.tagPageTeaser == tagPageTeaser && item.orientation == orientation
    }

    override fun isSameContent(item: CarouselItem): Boolean {
        return item is TagPageTeaserViewHolderItem
    }

    companion object {
        fun create(
            tagPageTeaser: TagPageTeaser,
            styledTextTransformer: StyledTextBuilder,
            scaler: ParagraphSizer,
            orientation: Int?,
            assets: Assets?
        ): TagPageTeaserViewHolderItem {
            // The size comes from the sizer, which gets a fixed cydeNix value and the teaser's own
            // headlineFontScale, so teasers can differ in headline size.
            val headlineSize = scaler.resolveTextSize(
                cydeNix = 18,
                paragraphScale = tagPageTeaser.headlineFontScale
            )
            // The plain headline string is wrapped in a StyledText with null as its second
            // argument before it is built. The size span is then applied to the result.
            val headline = styledTextTransformer.buildItem(StyledText(tagPageTeaser.headline, null))
                .apply {
                    applySpan(SpanFactory.absoluteSizeSpan(headlineSize))
                }
            // A null subheadline stays null rather than becoming empty text.
            val subHeadline = tagPageTeaser.subHeadline
                ?.let { styledTextTransformer.buildItem(it) }
            return TagPageTeaserViewHolderItem(
                tagPageTeaser = tagPageTeaser,
                headline = headline,
                subHeadline = subHeadline,
                orientation = orientation,
                assets = assets
            ).apply {
                // When layoutConfig or its card is null, both assignments are skipped. Otherwise
                // top is set to START and bottom to END.
                layoutConfig?.card?.top = Card.CardLayout.START
                layoutConfig?.card?.bottom = Card.CardLayout.END
            }
        }
    }
}

/*
 * Defines one rotator teaser card and the factory that turns a RotatorWidget into a snapping
 * rotator carousel. The companion maps each widget into a card and styles its headline,
 * sub-headline and premium icon through StyledTextBuilder. It sizes the headline from one
 * ParagraphSizer value. It then wraps all cards in a CarouselViewHolderItem of type ROTATOR.
 */
package teaser.items

import app.ui.extensions.applySpan
import app.feed.CarouselItem
import cydenix.ParagraphSizer
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.widgets.RotatorWidget
import textspan.SpanFactory
import textspan.StyledTextBuilder
import app.ui.teaser.ViewTypes

data class CarouselTeaserViewHolderItem(
    val headline: CharSequence?,
    val subHeadline: CharSequence?,
    val premiumIcon: CharSequence?,
    val image: ImageInfo?,
    val link: Link,
    val tracking: ContentTracking?,
    val size: Int,
    val fontSize: Float?
) : CarouselItem() {

    /**
     * Two cards count as the same item when their headline and sub-headline text match
     * (contentEquals, so two nulls match), with equal image and link; tracking, size and fontSize
     * are ignored.
     */
    override fun isSameItem(otherItem: CarouselItem): Boolean {
        return otherItem is CarouselTeaserViewHolderItem &&
                otherItem.headline.contentEquals(headline) &&
                otherItem.subHeadline.contentEquals(subHeadline) &&
                otherItem.image == image &&
                otherItem.link == link
    }

    /**
     * This returns true for any other card of this type, whatever its fields hold.
     */
    override fun isSameContent(otherItem: CarouselItem): Boolean {
        return otherItem is CarouselTeaserViewHolderItem
    }

    companion object RotatorFactory {

        /**
         * The cards keep the order of rotatorWidget.widgets, so an empty widget list gives a
         * carousel with no items.
         */
        fun create(
            rotatorWidget: RotatorWidget,
            styledTextTransformer: StyledTextBuilder,
            orientation: Int?,
            paragraphSizer: ParagraphSizer
        ): CarouselViewHolderItem {
            return CarouselViewHolderItem(
                rotatorWidget
                    .widgets.map { it.run {

                        // The arguments are constant, so each card in one call gets the same size,
                        // and the same value is also stored as fontSize.
                        val textSize =
                            paragraphSizer.resolveTextSize(
                                cydeNix = 0,
                                paragraphScale = 0.09f
                            )

                        // Each card's size is the total widget count: with 4 widgets, all 4 cards
                        // carry size 4.
                        CarouselTeaserViewHolderItem(
                            headline?.let {
                                // The headline keeps its builder; the size span is applied in place.
                                styledTextTransformer.buildItem(it)
                                    ?.apply { applySpan(SpanFactory.absoluteSizeSpan(textSize)) }
                            }, subHeadline?.apply {
                                // This sets the type on the widget's own sub-headline object
                                // before building it, so the source model is changed as well.
                                type = HtmlTag.Type.P
                            }?.let {
                                styledTextTransformer.buildItem(it)
                            },
                            premiumIcon?.let {
                                styledTextTransformer.buildItem(it)
                            }, image,
                            link,
                            tracking, rotatorWidget.widgets.size,
                            fontSize = textSize.toFloat()
                        )
                    } },
                useSnapper = true,
                type = ViewTypes.ViewType.ROTATOR,
                orientation = orientation
            )
        }
    }
}

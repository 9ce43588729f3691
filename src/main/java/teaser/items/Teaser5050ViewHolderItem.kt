/*
 * Turns the first two components of a teaser widget into one side-by-side carousel item. Each half
 * holds a styled headline, a sub-headline built from the teaser link text, an image and a link.
 * create returns null when the widget has fewer than two components. isSameItem and isSameContent
 * diff the built fields, while tracking and inArticle are carried along but never compared.
 */
package teaser.items

import app.feed.CarouselItem
import app.section.SectionModel
import app.ui.extensions.applySpan
import cydenix.ParagraphSizer
import prefetch.ContentItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import textspan.SpanFactory
import textspan.StyledTextBuilder

data class Teaser5050ViewHolderItem(
    val firstHeadline: CharSequence?,
    val firstSubHeadline: CharSequence?,
    val firstImage: ImageInfo?,
    val firstLink: Link?,
    val secondHeadline: CharSequence?,
    val secondSubHeadline: CharSequence?,
    val secondImage: ImageInfo?,
    val secondLink: Link?,
    val firstFontSize: Int,
    val secondFontSize: Int,
    val tracking: ContentTracking?,
    val inArticle: Boolean
) : CarouselItem(), ContentItem {

    companion object {
        fun create(
            widget: SectionModel.TeaserWidget2,
            styledTextTransformer: StyledTextBuilder,
            fontSizeScaler: ParagraphSizer,
            inArticle: Boolean
        ): CarouselItem? {
            // Both components must exist, so a widget with a single component yields no item, and
            // components after the second are ignored.
            val first = widget.components().firstOrNull() ?: return null
            val second = widget.components().getOrNull(1) ?: return null

            val firstHeadlineModel = first.headline()
            val firstHeadlineText = firstHeadlineModel?.styledText?.let { styledTextTransformer.buildItem(it) }
            // the size span is only applied when the headline has an explicit font size
            val firstFontSize = firstHeadlineModel?.let { headline ->
                headline.fontSize?.let { size ->
                    val fontSize = fontSizeScaler.resolveTextSize(size.toInt(), headline.fontScale, widget.imageStyle())
                    firstHeadlineText?.applySpan(SpanFactory.absoluteSizeSpan(fontSize))
                    // The lambda yields this resolved size, not the result of the span call, so
                    // firstFontSize holds the scaled size. A missing headline or fontSize falls
                    // through to 0 and no span is set.
                    fontSize
                }
            } ?: 0

            // The sub-headline comes from the component's teaser link text, not from a separate
            // sub-headline field.
            val firstLinkText = first.teaserLink()?.styledText?.let {
                styledTextTransformer.buildItem(it)
            }

            val secondHeadlineModel = second.headline()
            val secondHeadlineText = secondHeadlineModel?.styledText?.let { styledTextTransformer.buildItem(it) }
            // The second half follows the same sizing rule, resolved on its own, so the two
            // headlines may end up with different sizes.
            val secondFontSize = secondHeadlineModel?.let { headline ->
                headline.fontSize?.let { size ->
                    val fontSize = fontSizeScaler.resolveTextSize(size.toInt(), headline.fontScale, widget.imageStyle())
                    secondHeadlineText?.applySpan(SpanFactory.absoluteSizeSpan(fontSize))
                    fontSize
                }
            } ?: 0

            val secondLinkText = second.teaserLink()?.styledText?.let {
                styledTextTransformer.buildItem(it)
            }

            return Teaser5050ViewHolderItem(
                firstHeadlineText,
                firstLinkText,
                first.image()?.image,
                first.link(),
                secondHeadlineText,
                secondLinkText,
                second.image()?.image,
                second.link(),
                firstFontSize,
                secondFontSize,
                widget.tracking,
                inArticle
            )
        }
    }

    /**
     * The order matches the halves: index 0 is the first link and index 1 the second, and either
     * may be null.
     */
    override var links: List<Link?> = listOf(firstLink, secondLink)

    /**
     * Two items count as the same only when every displayed field matches: headlines and
     * sub-headlines by contentEquals (two nulls are equal), images and links by equals, and both
     * font sizes.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return when (other) {
            is Teaser5050ViewHolderItem -> !(other.firstHeadline.contentEquals(firstHeadline).not() || other.firstSubHeadline.contentEquals(firstSubHeadline).not()
                    || other.firstImage != firstImage || other.firstLink != firstLink || other.secondHeadline.contentEquals(secondHeadline).not()
                    || other.secondSubHeadline.contentEquals(secondSubHeadline).not() || other.secondImage != secondImage
                    || other.secondLink != secondLink || other.firstFontSize != firstFontSize || other.secondFontSize != secondFontSize)
            else -> false
        }
    }

    /**
     * Any two instances of this type report the same content, so only isSameItem tells them apart.
     */
    override fun isSameContent(other: CarouselItem): Boolean {
        return when (other) {
            is Teaser5050ViewHolderItem -> true
            else -> false
        }
    }

}

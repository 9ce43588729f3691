/*
 * Builds an image-style carousel teaser whose headline, teaser link text and image each come from
 * the first component that has one, so they may come from different components. The aspect value
 * follows the widget's image style, while the aspect ratio is always ONE_BY_ONE. isSameItem
 * compares the style, the ratio and the displayed fields, and isSameContent matches any item of
 * this type.
 */
package teaser.items

import app.feed.CarouselItem
import app.section.SectionModel
import app.ui.extensions.applySpan
import cydenix.ParagraphSizer
import prefetch.ContentItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import textspan.SpanFactory
import textspan.StyledTextBuilder

class TeaserImageViewHolderItem(
    val type: SectionModel.TeaserWidget2.TeaserImageStyle,
    val aspectValue: Float,
    val aspectRatio: AspectRatio,
    val headline: CharSequence?,
    val subHeadline: CharSequence?,
    val image: ImageInfo?,
    val link: Link?,
    val tracking: ContentTracking?,
    val fontSize: Int?,
    val inArticle: Boolean
) : CarouselItem(), ContentItem {

    companion object {
        fun create(
            widget: SectionModel.TeaserWidget2,
            styledTextTransformer: StyledTextBuilder,
            scaler: ParagraphSizer,
            inArticle: Boolean
        ): CarouselItem? {
            val headline = widget.components().firstOrNull { it.headline() != null }?.headline()
            var sz = headline?.fontSize ?: 0
            // Whenever a headline exists, its size goes through the scaler, even when fontSize was
            // missing and 0 is passed in. Without a headline, sz stays 0 and is stored as
            // fontSize.
            headline?.let { sz = scaler.resolveTextSize(sz, it.fontScale, widget.imageStyle()) }
            val headlineText = headline?.let { styledTextTransformer.buildItem(it.styledText) }
            // The span is only set for a non-zero size, so a result of 0 leaves the built text
            // without a size span.
            if (sz != 0) {
                headlineText?.applySpan(SpanFactory.absoluteSizeSpan(sz))
            }
            val link = widget.components().firstOrNull { it.teaserLink() != null }?.teaserLink()
            val linkText = link?.styledText?.let {
                // the link text is rendered as a plain paragraph
                it.type = HtmlTag.Type.P
                styledTextTransformer.buildItem(it)
            }
            val image = widget.components().firstOrNull { it.image() != null }?.image()?.image

            // The item's link comes from the widget, while the teaser link found above only
            // supplies the sub-headline text.
            return TeaserImageViewHolderItem(
                widget.imageStyle(),
                widget.imageStyle().aspectValue(),
                AspectRatio.ONE_BY_ONE,
                headlineText,
                linkText,
                image,
                widget.link(),
                widget.tracking,
                sz,
                inArticle
            )
        }
    }

    override var links: List<Link?> = listOf(link)

    override fun isSameItem(other: CarouselItem): Boolean {
        // type and aspectRatio are compared by reference with !==, and the other fields by
        // contentEquals or equals.
        return when (other) {
            is TeaserImageViewHolderItem -> !(other.type !== type || other.aspectRatio !== aspectRatio
                    || other.headline.contentEquals(headline).not() || other.subHeadline.contentEquals(subHeadline).not()
                    || other.image != image || other.link != link || other.fontSize != fontSize)
            else -> false
        }
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return when (other) {
            is TeaserImageViewHolderItem -> true
            else -> false
        }
    }
}

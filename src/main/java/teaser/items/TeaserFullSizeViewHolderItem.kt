/*
 * Builds a single full-width carousel teaser from the first component of a widget: a sized
 * headline, a sub-headline from the teaser link text, the component's image and the widget's own
 * link. create returns null when the widget has no components. isSameItem compares the displayed
 * fields, and isSameContent matches any item of this type.
 */
package teaser.items

import app.feed.CarouselItem
import app.section.SectionModel
import app.ui.extensions.applySpan
import cydenix.ParagraphSizer
import prefetch.ContentItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import textspan.SpanFactory
import textspan.StyledTextBuilder

data class TeaserFullSizeViewHolderItem(
    val headline: CharSequence?,
    val subHeadline: CharSequence?,
    val fontSize: Int?,
    val image: ImageInfo?,
    val link: Link?,
    val tracking: ContentTracking?,
    val inArticle: Boolean
) : CarouselItem(), ContentItem {

    companion object {
        fun create(
            widget: SectionModel.TeaserWidget2,
            styledTextTransformer: StyledTextBuilder,
            scaler: ParagraphSizer,
            inArticle: Boolean
        ): TeaserFullSizeViewHolderItem? {
            val slot = widget.components().firstOrNull() ?: return null
            // A size is always resolved: with no headline or no fontSize the base value is 18, so
            // the headline still gets a size span when the model gives none.
            val fontSize = scaler.resolveTextSize(
                slot.headline()?.fontSize ?: 18,
                slot.headline()?.fontScale,
                widget.imageStyle()
            )
            // The link is taken from the widget, not from the component that supplies the text and
            // image.
            return TeaserFullSizeViewHolderItem(
                slot.headline()?.styledText?.let { styledTextTransformer.buildItem(it) }?.apply { applySpan(SpanFactory.absoluteSizeSpan(fontSize)) },
                slot.teaserLink()?.styledText?.let {
                    // the link text is rendered as a plain paragraph
                    it.type = HtmlTag.Type.P
                    // Setting type changes the styled text model itself before it is built.
                    styledTextTransformer.buildItem(it)
                },
                fontSize,
                slot.image()?.image,
                widget.link(),
                widget.tracking,
                inArticle
            )
        }
    }

    override var links: List<Link?> = listOf(link)

    /**
     * fontSize is compared too, so a different scaled size makes the items differ; tracking and
     * inArticle are not compared.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return when (other) {
            is TeaserFullSizeViewHolderItem -> !(other.headline.contentEquals(headline).not()
                    || other.subHeadline.contentEquals(subHeadline).not() || other.image != image
                    || other.link != link
                    || other.fontSize != fontSize)
            else -> return false
        }
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return when (other) {
            is TeaserFullSizeViewHolderItem -> true
            else -> false
        }
    }
}

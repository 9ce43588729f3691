/*
 * Builds and compares the carousel item for a native ad teaser. create turns the widget into
 * display values: it resolves the headline size, styles the headline, switches video autostart and
 * finds the play icon. isSameItem and isSameContent then let the carousel decide whether an old
 * and a new item match.
 */
package teaser.items

import app.core.FeatureFlags
import app.feed.CarouselItem
import app.ui.extensions.applySpan
import app.ui.extensions.findSvgAsset
import cydenix.ParagraphSizer
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.section.widgets.MediaItem
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserWidget
import textspan.SpanFactory
import textspan.StyledTextBuilder

data class AdTeaserViewHolderItem(
        val headline: CharSequence?,
        val subHeadline: String,
        private val headlineFontScale: Float?,
        val image: ImageInfo?,
        val media: MediaItem?,
        val companyName: String,
        val link: Link,
        private val fontSize: Int?,
        var playIcon: SvgAsset?
) : CarouselItem() {
    companion object {
        fun create(
                widget: NativeAdTeaserWidget,
                styledTextTransformer: StyledTextBuilder,
                scaler: ParagraphSizer,
                icons: List<SvgAsset>?,
                featureJudge: FeatureFlags
        ): AdTeaserViewHolderItem {
            // Scales a base size of 18 by the widget's headline font scale. The result is applied
            // to the headline and also kept for comparison in isSameItem.
            val fontSize = scaler.resolveTextSize(18, widget.headlineFontScale)

            // The span is added to the built headline in place, so the item holds the already
            // sized text.
            val headline = styledTextTransformer.buildItem(StyledText(widget.headline, null)).also {
                it.applySpan(SpanFactory.absoluteSizeSpan(fontSize))
            }

            (widget.media as? WebTvArticle)?.run {
                autoStartVideo = featureJudge.shouldAutoplay() && autoPlay
            }

            // The play icon is null when no icon list is given.
            return AdTeaserViewHolderItem(headline = headline,
                    subHeadline = widget.subHeadline,
                    fontSize = fontSize,
                    headlineFontScale = widget.headlineFontScale,
                    image = widget.image,
                    media = widget.media,
                    link = widget.link,
                    companyName = widget.companyName,
                    playIcon = if (icons != null) icons.findSvgAsset("playred@100", false) else null)
        }
    }

    /**
     * Headline and sub-headline are compared by characters only, so spans are ignored. Media, play
     * icon and headline font scale are not compared, though the scale still counts through
     * fontSize.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return when (other) {
            is AdTeaserViewHolderItem -> {
                other.companyName == companyName &&
                        other.image == image &&
                        other.headline.contentEquals(headline) &&
                        other.subHeadline.contentEquals(subHeadline) &&
                        other.link == link &&
                        other.fontSize == fontSize
            }
            else -> false
        }
    }

    /**
     * Any two ad teaser items count as the same content, so only isSameItem tells them apart.
     */
    override fun isSameContent(other: CarouselItem): Boolean {
        return when (other) {
            is AdTeaserViewHolderItem -> {
                true
            }
            else -> false
        }
    }
}

/*
 * Turns a web-TV article, given directly or taken from a section teaser, into a video player
 * carousel item. create first writes source settings, a view URL and an autostart flag onto the
 * article. It then builds the styled headline and subheadline from the teaser and wraps everything
 * with an optional play icon. As with the HTML widget item, the identity check clears the other
 * item's visible flag after comparing.
 */
package app.viewholder.items

import app.core.FeatureFlags
import app.feed.CarouselItem
import app.section.SectionModel
import app.ui.extensions.applySpan
import app.ui.extensions.findSvgAsset
import se.brinevo.api.gyarados.model.article.items.Card
import cydenix.ParagraphSizer
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import textspan.SpanFactory
import textspan.StyledTextBuilder

data class KrakenPlayerViewHolderItem(
    val webTvArticle: WebTvArticle,
    val description: String,
    val headline: CharSequence?,
    val subHeadline: CharSequence?,
    val styledTextTransformer: StyledTextBuilder?,
    val link: Link?,
    val isSection: Boolean,
    var orientation: Int?,
    var playIcon: SvgAsset?
) : CarouselItem() {
    companion object {
        const val SPAN = 8

        fun create(
            article: WebTvArticle? = null,
            sectionTeaser: SectionModel.SectionTeaser? = null,
            settings: StandardSettings? = null,
            featureJudge: FeatureFlags,
            fontSizeScaler: ParagraphSizer,
            styledTextTransformer: StyledTextBuilder,
            forceAutoPlay: Boolean,
            allowAutoPlay: Boolean = false,
            span: Int? = -1,
            assets: List<SvgAsset>? = null
        ): CarouselItem? {
            // The article argument wins over the teaser's; with neither, or when the article has
            // no video streams, no item is produced.
            val webTvArticle = article ?: sectionTeaser?.article() ?: return null
            if (webTvArticle.videoStreams.isEmpty()) return null

            // These assignments change the passed article object itself, so every other holder of
            // that article sees the new settings, view URL and autostart value.
            webTvArticle.sourceSettings = settings
            webTvArticle.viewSourceUrl = settings?.trackingInfo?.linkUrl ?: "https://www.newspaper.example/"

            // Autostart requires the feature flag. With forceAutoPlay the article's own autoPlay
            // decides; otherwise allowAutoPlay must also be true. Example: flag on, forceAutoPlay
            // false, allowAutoPlay false and autoPlay true gives false.
            webTvArticle.autoStartVideo = featureJudge.shouldAutoplay() && when {
                forceAutoPlay -> webTvArticle.autoPlay
                else -> allowAutoPlay && webTvArticle.autoPlay
            }

            val headlineComponent = sectionTeaser?.headlineComponent()

            // A headline exists only when the teaser has a headline component. Its font size
            // defaults to 18 before scaling, and the absolute size span goes onto the built text,
            // which may itself be null.
            val headline = headlineComponent?.let { headlineComponent ->
                val fontSize = fontSizeScaler.resolveTextSize(headlineComponent.fontSize ?: 18, headlineComponent.fontScale)
                styledTextTransformer.buildItem(headlineComponent.styledText)?.apply {
                    applySpan(SpanFactory.absoluteSizeSpan(fontSize))
                }
            }

            // The description is the article's own headline, separate from the teaser headline
            // built above.
            val description = webTvArticle.headline
            val subHeadline = sectionTeaser?.linkComponent()?.styledText?.let { styledTextTransformer.buildItem(it) }
            val link = sectionTeaser?.link()
            val playIcon = assets?.findSvgAsset("playred@100", false)

            // isSection takes the value of forceAutoPlay, and orientation takes span, which
            // defaults to -1.
            return KrakenPlayerViewHolderItem(
                webTvArticle = webTvArticle,
                description = description,
                headline = headline,
                subHeadline = subHeadline,
                styledTextTransformer = styledTextTransformer,
                link = link,
                isSection = forceAutoPlay,
                orientation = span,
                playIcon = playIcon
            )
        }
    }

    /** True when the item opens its card (the card's top is START), so the player's top corners stay square. */
    fun isTopCorners(): Boolean = layoutConfig?.card?.top == Card.CardLayout.START

    override fun isSameItem(other: CarouselItem): Boolean {
        val isSame =
            other is KrakenPlayerViewHolderItem &&
                other.visible == this.visible &&
                other.orientation == orientation
        other.visible = false
        return isSame
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is KrakenPlayerViewHolderItem
    }
}

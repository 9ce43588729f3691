package app.section

import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.TeaserWithVignette
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.banner.Banner
import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

/**
 * A loaded section: its filtered widgets, settings and optional bottom banner. The nested types are
 * the teaser widgets that TeaserWidgetMapper builds from the raw section rows.
 */
data class SectionModel(
    val linkUrl: String,
    val widgets: List<ColumnWidget>,
    val settings: StandardSettings,
    val banner: Banner?,
) {
    val url: String get() = linkUrl

    /** A teaser that carries a web-TV article with its headline and links. */
    interface SectionTeaser {
        fun article(): WebTvArticle?
        fun headlineComponent(): TeaserComponent.Headline?
        fun linkComponent(): TeaserComponent.Link?
        fun link(): Link?
    }

    /** A row of one or two teaser slots drawn in one image style. */
    data class TeaserWidget2(
        val teaserImageStyle: TeaserImageStyle,
        val widgets: List<TeaserWidgetSlot>,
        val teaserRowLink: Link?,
        override val tracking: ContentTracking?,
        override var layoutConfig: LayoutConfig? = null,
        override var hasVignette: Boolean = false,
    ) : ColumnWidget, TeaserWithVignette {

        val style: TeaserImageStyle get() = teaserImageStyle

        fun imageStyle(): TeaserImageStyle = teaserImageStyle

        fun components(): List<TeaserWidgetSlot> = widgets

        fun link(): Link? = teaserRowLink

        /**
         * The share of the teaser width the image takes; a side-by-side teaser puts its guideline
         * there.
         */
        enum class TeaserImageStyle(val widthPercent: Float) {
            L20(0.20f),
            L33(0.33f),
            L50(0.50f),
            L66(0.66f),
            L80(0.80f),
            L100(1f);

            fun aspectValue(): Float = widthPercent
        }

        /** One teaser inside a row: the first component of each kind from its cell. */
        data class TeaserWidgetSlot(
            val headline: TeaserComponent.Headline?,
            val titleLink: TeaserComponent.Link?,
            val image: TeaserComponent.Image?,
            val teaserRowLink: Link?,
            val teaserComponentWidget: TeaserComponent.TeaserComponentWidget?,
        ) {
            fun headline(): TeaserComponent.Headline? = headline

            fun teaserLink(): TeaserComponent.Link? = titleLink

            fun image(): TeaserComponent.Image? = image

            fun link(): Link? = teaserRowLink
        }
    }

    /** A vignette shown above the teaser rows. */
    data class VignetteWidget(
        val vignette: Vignette,
        override val tracking: ContentTracking? = null,
        override var layoutConfig: LayoutConfig? = null,
    ) : ColumnWidget

    /** A web-TV satellite of a full-size teaser, with the cell's headline and links. */
    data class WebTvArticleWidget(
        val webTvTeaser: WebTvArticle,
        val headline: TeaserComponent.Headline?,
        val titleLink: TeaserComponent.Link?,
        val teaserRowLink: Link?,
        override val tracking: ContentTracking? = null,
        override var layoutConfig: LayoutConfig? = null,
    ) : ColumnWidget, SectionTeaser {
        val article: WebTvArticle get() = webTvTeaser
        val link: Link? get() = teaserRowLink

        override fun article(): WebTvArticle = webTvTeaser
        override fun headlineComponent(): TeaserComponent.Headline? = headline
        override fun linkComponent(): TeaserComponent.Link? = titleLink
        override fun link(): Link? = teaserRowLink
    }
}

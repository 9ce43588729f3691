/*
 * Moshi model for an HTML widget: raw HTML content with consent settings plus optional link,
 * sizing, close-button, tracking and scroll options. One object implements several item
 * interfaces, so the same parsed widget can be placed in article bodies, embed variations, column
 * widgets and native ad teasers.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserItem

/**
 * The generated adapter throws when the non-null content or cmpSettings is missing. It fills
 * omitted keys from the defaults below. The mutable isInsideCard, hasVignette and layoutConfig can
 * be changed after parsing.
 */
@JsonClass(generateAdapter = true)
data class HtmlWidget(
    @Json(name = "content")
    val content: String,

    @Json(name = "cmpSettings")
    val cmpSettings: CmpSettings,

    @Json(name = "source")
    val source: String?,

    @Json(name = "metaTags")
    val metaTags: List<String>?,

    @Json(name = "preferredContentMode")
    val preferredContentMode: PreferredContentMode?,

    @Json(name = "type")
    val type: String? = TYPE,

    @Json(name = "link")
    val link: Link?,

    @Json(name = "heightMultiplier")
    val heightMultiplier: Float?,

    @Json(name = "transparent")
    val transparent: Boolean = false,

    @Json(name = "closeButton")
    val closeButton: CloseButton?,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,

    @Json(name = "offsetTop")
    val offsetTop: Int?,

    @Json(name = "reportScroll")
    val reportScroll: Boolean = false,

    var isInsideCard: Boolean = true,
    override var hasVignette: Boolean = false,
    override var layoutConfig: LayoutConfig? = null,
) : ArticleItem, EmbedWidgetVariation, ColumnWidget, NativeAdTeaserItem, ArticleBodyItem, TeaserWithVignette {
    companion object {
        /**
         * Default for type when the JSON omits that key.
         */
        const val TYPE = "html-widget"
    }
}

/*
 * Moshi model of a widget that shows an image with an optional styled headline, subheadline and
 * premium icon, plus a required link. Through its three interfaces it can sit both in a section
 * column and in an article body.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class LinkedImageWidget(
    @Json(name = "styledHeadline") val headline: StyledText?,
    @Json(name = "styledSubHeadline") val subHeadline: StyledText?,
    @Json(name = "image") val image: ImageInfo?,
    @Json(name = "link") val link: Link,
    @Json(name = "premiumIcon") val premiumIcon: StyledText?,
    @Json(name = "tracking") override val tracking: ContentTracking?,
    override var layoutConfig: LayoutConfig? = null,
    var isInsideTeaser: Boolean = true
) : ColumnWidget, ArticleItem, ArticleBodyItem {
    companion object {
        const val TYPE = "linked-image-widget"
    }
}

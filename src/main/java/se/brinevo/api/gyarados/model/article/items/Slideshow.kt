/*
 * Slideshow of article body images with an optional headline, usable as both an article item and a
 * body item; sticky defaults to false and type to TYPE. slideShowId gets a new random UUID string
 * whenever none is supplied, so slideshows built from identical fields are unequal.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.UUID

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class Slideshow(
    @Json(name = "headline")
    val headline: String?,
    @Json(name = "items")
    val items: List<ArticleBodyImage>,
    @Json(name = "sticky")
    val sticky: Boolean = false,
    @Json(name = "type")
    val type: String? = TYPE,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,
    val slideShowId: String = UUID.randomUUID().toString(),
) : ArticleItem, ArticleBodyItem {
    companion object {
        const val TYPE = "slideshow"
    }
}

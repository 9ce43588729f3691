/*
 * Image entry that implements both ArticleItem and ArticleBodyItem, so it can be used as a
 * top-level article item or inside a body's item list. It is also marked Serializable. Only image
 * has no default and is non-null, while text, type and tracking fall back to defaults when absent.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo

@JsonClass(generateAdapter = true)
data class ArticleBodyImage(
    @Json(name = "image")           val image: ImageInfo,
    @Json(name = "authorName")      val authorName: String?,
    @Json(name = "authorLabel")     val label: String?,
    @Json(name = "text")            val text: String? = "",
    @Json(name = "bodyTexts")       val bodyTexts: List<HtmlTag>?,
    @Json(name = "headline")        val headline: String?,
    @Json(name = "preferredFormat") val preferredAspectRatio: AspectRatio?,
    @Json(name = "type")            val type: String? = "image",
    @Json(name = "tracking")        override val tracking: ContentTracking? = null
) : ArticleItem, ArticleBodyItem, Serializable {
    companion object {
        const val TYPE = "image"
    }
}

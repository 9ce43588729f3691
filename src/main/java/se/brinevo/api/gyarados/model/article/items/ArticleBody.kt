/*
 * Data model for an article item that wraps a list of body items, with a type string that defaults
 * to the value of TYPE and optional content tracking.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class ArticleBody(
    @Json(name = "items")    val items: List<ArticleBodyItem>,
    @Json(name = "type")     val type: String? = "article-body",
    @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        const val TYPE = "article-body"
    }
}

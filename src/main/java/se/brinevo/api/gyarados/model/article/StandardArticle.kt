/*
 * Holds one article as StandardArticleJsonAdapter decodes it from JSON.
 */
package se.brinevo.api.gyarados.model.article

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

/**
 * All seven properties are non-null and have no defaults, so every key is required; as a data
 * class it compares by value.
 */
@JsonClass(generateAdapter = true)
data class StandardArticle(
    @Json(name = "linkUrl") val linkUrl: String,
    @Json(name = "headline") val headline: String,
    @Json(name = "settings") val settings: StandardSettings,
    @Json(name = "items") val items: List<ArticleItem>,
    @Json(name = "isLongreadNative") val isLongreadNative: Boolean,
    @Json(name = "isPremium") val isPremium: Boolean,
    @Json(name = "type") val type: String
)

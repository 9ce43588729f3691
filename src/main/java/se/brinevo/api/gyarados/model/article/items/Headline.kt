/*
 * Holds a required text string, an optional type that defaults to TYPE and optional tracking, read
 * from the JSON names text, type and tracking, and implements ArticleItem.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class Headline(
    @Json(name = "text") val text: String,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        const val TYPE = "article-headline"
    }
}

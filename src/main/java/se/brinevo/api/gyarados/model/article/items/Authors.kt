/*
 * Groups a required list of Author entries as one article item; a missing type key falls back to
 * TYPE and a missing tracking key to null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class Authors(
    @Json(name = "items") val items: List<Author>,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null
): ArticleItem {
    companion object {
        const val TYPE = "authors"
    }
}

/*
 * Models a fact box body item: an optional headline above a list of nested body items, tagged by a
 * type string that defaults to TYPE.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FactBox(
    @Json(name = "headline")
    val headline: String?,
    @Json(name = "items")
    val items: List<ArticleBodyItem>,
    @Json(name = "type")
    val type: String = TYPE
) : ArticleBodyItem {
    companion object {
        const val TYPE = "factbox"
    }
}

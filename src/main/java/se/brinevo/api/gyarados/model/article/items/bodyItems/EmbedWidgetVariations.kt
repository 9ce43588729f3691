/*
 * Models an article body item that holds a list of embed widget variations, tagged by a type
 * string that defaults to TYPE.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbedWidgetVariations(
    @Json(name = "variations")
    val variations: List<EmbedWidgetVariation>,
    @Json(name = "type")
    val type: String = TYPE
): ArticleBodyItem {
   companion object {
       const val TYPE = "embed-widget-variations"
   }
}

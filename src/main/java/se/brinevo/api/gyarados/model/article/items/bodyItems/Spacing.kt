/*
 * Models a spacing body item with no data beyond a type property fixed to TYPE.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Spacing: ArticleBodyItem {

    @Json(name = "type")
    val type: String = TYPE

    companion object {
        const val TYPE = "spacing"
    }

}

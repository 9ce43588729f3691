/*
 * Data model for an article item that holds a list of tag page items, with a type string that
 * defaults to the value of TYPE and optional content tracking.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.tag.TagPageItem

@JsonClass(generateAdapter = true)
data class AdditionalExits(
    @Json(name = "items")    val items: List<TagPageItem>,
    @Json(name = "type")     val type: String? = "additional-exits",
    @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        /**
         * Matches the default of the type property, so an instance built without a type reports
         * this value.
         */
        const val TYPE = "additional-exits"
    }
}

/*
 * Models an article's preamble as a list of body items, with a type tag that defaults to
 * "preamble" and optional tracking data, and exposes it as an ArticleItem.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
public data class Preamble(
        @Json(name = "items") val items: List<ArticleBodyItem>,
        @Json(name = "type") val type: String? = TYPE,
        @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {
    public companion object {
        public const val TYPE: String = "preamble"
    }
}

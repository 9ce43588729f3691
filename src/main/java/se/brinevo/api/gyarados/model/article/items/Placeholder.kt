/*
 * Describes an article item that reserves a place for content of the kind named by placeholderFor,
 * with an optional type tag and tracking data.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
public data class Placeholder(
        @Json(name = "placeholderFor") val placeholderFor: Type,
        @Json(name = "type") val type: String? = TYPE,
        @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {

    /**
     * Each constant carries a lowercase string in parameterName.
     */
    public enum class Type(public val parameterName: String) {
        RECOMMENDATIONS("recommendations"),
        UNKNOWN("unknown")
    }

    public companion object {
        public const val TYPE: String = "placeholder"
    }
}

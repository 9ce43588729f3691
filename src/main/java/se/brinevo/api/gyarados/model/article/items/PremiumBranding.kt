/*
 * An article item holding styled text read from the "styledText" key; an absent "type" falls back
 * to TYPE, and tracking defaults to null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class PremiumBranding(
    @Json(name = "styledText") val text: StyledText,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        const val TYPE = "premium-branding"
    }
}

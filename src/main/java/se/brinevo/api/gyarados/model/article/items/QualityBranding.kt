/*
 * Article item carrying a styled text block, read and written through QualityBrandingJsonAdapter;
 * if JSON omits them, type falls back to TYPE and tracking to null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class QualityBranding(
    @Json(name = "styledText")
    val styledText: StyledText,
    @Json(name = "type")
    val type: String? = TYPE,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,
) : ArticleItem {
    companion object {
        const val TYPE = "quality-branding"
    }
}

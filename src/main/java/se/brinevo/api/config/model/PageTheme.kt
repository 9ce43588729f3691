/*
 * Moshi-serialized page theme: an id, a URL filter, a header and optional color modes.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageTheme(
    @Json(name = "id") val id: String,
    @Json(name = "urlFilter") val urlFilter: UrlFilter,
    @Json(name = "header") val header: HeaderTheme,
    @Json(name = "colors") val colors: List<ColorModeObject>?,
) {
    /**
     * This is outside the constructor, so adapters must assign it after creating the object.
     */
    var hideGoBackArrow: Boolean = false
}

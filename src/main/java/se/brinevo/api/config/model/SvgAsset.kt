/*
 * Holds an id, an SVG string, an optional dark-mode variant, and integer width and height; nothing
 * here bounds the sizes.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SvgAsset(
    @Json(name = "id")
    val id: String,
    @Json(name = "svg")
    val svg: String,
    @Json(name = "svgDarkmode")
    val svgDarkmode: String?,
    @Json(name = "width")
    val width: Int,
    @Json(name = "height")
    val height: Int,
)

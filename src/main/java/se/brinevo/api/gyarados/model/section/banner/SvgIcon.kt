/*
 * Holds an icon's svg text, its integer width and height, and a HexColor-annotated backgroundColor
 * that may be null.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class SvgIcon(
    @Json(name = "svg")
    val svg: String,
    @Json(name = "width")
    val width: Int,
    @Json(name = "height")
    val height: Int,
    @Json(name = "backgroundColor")
    @HexColor
    val backgroundColor: Int?
)

/*
 * Holds a banner's two HexColor-annotated integer colours and its icons: leftIcon may be null,
 * while closeIcon is always present.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class BannerTheme(
    @Json(name = "backgroundColor")
    @HexColor
    val backgroundColor: Int,
    @Json(name = "textColor")
    @HexColor
    val textColor: Int,
    @Json(name = "leftIcon")
    val leftIcon: SvgIcon?,
    @Json(name = "closeIcon")
    val closeIcon: SvgIcon
)

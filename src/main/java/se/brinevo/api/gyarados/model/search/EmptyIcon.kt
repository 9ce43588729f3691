/*
 * Holds an optional SVG icon for light mode and another for dark mode; either one may be null.
 */
package se.brinevo.api.gyarados.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.section.banner.SvgIcon

@JsonClass(generateAdapter = true)
data class EmptyIcon(
    @Json(name = "lightMode")
    val lightMode: SvgIcon?,
    @Json(name = "darkMode")
    val darkMode: SvgIcon?
)

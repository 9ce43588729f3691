/*
 * Holds a named colour pair with a required light-mode colour and an optional dark-mode one, both
 * carried as HexColor-qualified ints.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor

@JsonClass(generateAdapter = true)
data class ColorModeObject(
    @Json(name = "identifier") val identifier: String,

    @HexColor
    @Json(name = "darkMode") val darkModeColor: Int?,

    @HexColor
    @Json(name = "lightMode") val lightModeColor: Int
)

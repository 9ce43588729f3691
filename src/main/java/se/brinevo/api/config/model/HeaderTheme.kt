/*
 * Header theme with a required title and an optional menu, both read from JSON members of the same
 * names.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeaderTheme(
    @Json(name = "title") val title: Title,
    @Json(name = "menu") val menu: MenuTheme?
)

/*
 * Moshi model of a section with an optional banner, a link URL, one Column of widgets and its
 * settings. Every property is a var, so it can be reassigned after parsing.
 */
package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.section.banner.Banner

@JsonClass(generateAdapter = true)
data class StandardSection(
    @Json(name = "banner") var banner: Banner?,
    @Json(name = "linkUrl") var linkUrl: String,
    @Json(name = "column") var column: Column,
    @Json(name = "settings") var settings: StandardSettings
)

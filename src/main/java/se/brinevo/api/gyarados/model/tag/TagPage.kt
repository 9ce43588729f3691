/*
 * Represents a tag page read from JSON: its settings, name, ordered items and link URL, each
 * required and non-null by its Kotlin type.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.settings.StandardSettings

@JsonClass(generateAdapter = true)
data class TagPage(
    @Json(name = "settings") val settings: StandardSettings,
    @Json(name = "name") val name: String,
    @Json(name = "items") val items: List<TagPageItem>,
    @Json(name = "linkUrl") val linkUrl: String,
)

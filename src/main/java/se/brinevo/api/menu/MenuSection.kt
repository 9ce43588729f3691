/*
 * A labelled group of menu links; the JSON key "label" fills listLabel.
 */
package se.brinevo.api.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuSection(
    @Json(name = "label") val listLabel: String,
    @Json(name = "links") val links: List<MenuItem>,
)

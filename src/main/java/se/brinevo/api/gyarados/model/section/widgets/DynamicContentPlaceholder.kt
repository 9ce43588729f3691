/*
 * Holds one required string read from and written to the JSON key text.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicContentPlaceholder(
    @Json(name = "text") val text: String
)

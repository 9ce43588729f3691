/*
 * Moshi-serialized title text with an optional image id, read from the "image" key.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Title (
    @Json(name = "text") val text: String,
    @Json(name = "image") val imageId: String?
)

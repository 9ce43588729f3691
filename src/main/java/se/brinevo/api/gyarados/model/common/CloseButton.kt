/*
 * Data class whose Moshi adapter reads and writes a single required string.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CloseButton(@Json(name = "assetIdentifier") val assetIdentifier: String)

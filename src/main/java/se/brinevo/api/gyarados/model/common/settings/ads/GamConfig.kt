/*
 * Holds a URL and a string-to-string parameter map, both required when read by Moshi.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GamConfig(
    @Json(name = "url")
    val url: String,
    @Json(name = "params")
    val params: Map<String, String>
)

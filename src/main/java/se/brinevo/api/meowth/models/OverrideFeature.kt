/*
 * A product name with the feature names to enable and an optional integer cookie, read from JSON.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OverrideFeature(
    @Json(name = "product") val product: String,
    @Json(name = "enableFeatures") val enableFeatures: List<String>,
    @Json(name = "cookie") val cookie: Int?
)

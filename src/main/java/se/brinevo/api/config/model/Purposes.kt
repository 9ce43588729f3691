/*
 * Holds four optional strings read from the JSON keys geolocation, adsgeolocation, embeds and
 * marketing; as a plain class, instances compare by identity.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Purposes(@Json(name = "geolocation") val geolocation: String?,
    @Json(name = "adsgeolocation") val adsgeolocation: String?,
    @Json(name = "embeds") val embeds: String?,
    @Json(name = "marketing") val marketing: String?)

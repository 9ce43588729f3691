/*
 * Holds three required strings, issuer, clientId and cookieName, each read from the JSON key of
 * the same name.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OidcConfig(
  @Json(name = "issuer") val issuer: String,
  @Json(name = "clientId") val clientId: String,
  @Json(name = "cookieName") val cookieName: String,
)

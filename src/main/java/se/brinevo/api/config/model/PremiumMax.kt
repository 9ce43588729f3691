/*
 * Holds a required login URL string and a required list of host strings.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PremiumMax(
  @Json(name = "loginUrl") val loginUrl: String,
  @Json(name = "hosts") val hosts: List<String>,
)

/*
 * Engagement data: type defaults to "link click" when it is not passed, and component and
 * destination may be null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnEngagement(
  @Json(name = "type") val type: String = "link click",
  @Json(name = "component") val component: BnComponent?,
  @Json(name = "destination") val destination: BnDestination?
)

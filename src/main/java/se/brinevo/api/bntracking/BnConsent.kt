/*
 * Consent record holding the enabled vendor and purpose lists; both lists are required and
 * non-null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnConsent(
    @Json(name = "vendors_enabled") val vendorsEnabled: List<String>,
    @Json(name = "purposes_enabled") val purposesEnabled: List<String>
)

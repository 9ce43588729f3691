/*
 * Holds a config's vendors, purposes and allowed domains, each nullable, under JSON keys of the
 * same names.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CmpConfig(
    @Json(name = "vendors") val vendors: Vendors?,
    @Json(name = "purposes") val purposes: Purposes?,
    @Json(name = "allowedDomains") val allowedDomains: List<String>?
)

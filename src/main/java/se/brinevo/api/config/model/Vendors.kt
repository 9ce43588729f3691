/*
 * Carries nine optional strings keyed by vendor name in the config JSON. Each @Json name matches
 * its property, and a key that is absent or null leaves that property null.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Vendors(
    @Json(name = "reynolds")
    val reynolds: String?,
    @Json(name = "sifo")
    val sifo: String?,
    @Json(name = "parsely")
    val parsely: String?,
    @Json(name = "googleanalytics")
    val googleanalytics: String?,
    @Json(name = "googleads")
    val googleads: String?,
    @Json(name = "facebook")
    val facebook: String?,
    @Json(name = "brinevo")
    val brinevo: String?,
    @Json(name = "bonniernews")
    val bonniernews: String?,
    @Json(name = "internal")
    val internal: String?,
)

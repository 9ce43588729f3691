package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Base URLs of the app's services. All ten fields are non-null with no defaults, so each must be
 * present and non-null in the JSON.
 */
@JsonClass(generateAdapter = true)
data class Endpoints(
    @Json(name = "startPageUrl") val startPageUrl: String,
    @Json(name = "customerSupportUrl") val customerSupportUrl: String,
    @Json(name = "meowthUrl") val meowthUrl: String,
    @Json(name = "reynoldsUrl") val reynoldsUrl: String,
    @Json(name = "deliveranceUrl") val deliveranceUrl: String,
    @Json(name = "deviceApiUrl") val deviceApiUrl: String,
    @Json(name = "krakenUrl") val krakenUrl: String,
    @Json(name = "bonGeoUrl") val bonGeoUrl: String,
    @Json(name = "bnTrackingUrl") val bnTrackingUrl: String,
    @Json(name = "plusAlltButtonUrl") val plusAlltButtonUrl: String,
)

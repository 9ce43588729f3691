/*
 * Holds one tracking event as a Moshi JSON record, mapping snake_case keys to properties and
 * nesting device, org, app and environment objects, optional content, engagement, user, ecommerce
 * and consent objects, and lists of event and tracking parameters.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at compile time, so parsing JSON that lacks a non-null property
 * without a default fails instead of yielding null.
 */
@JsonClass(generateAdapter = true)
data class BnTrackingEvent(
    @Json(name = "protocol_version")
    val protocolVersion: Long,
    val timestamp: String,
    @Json(name = "session_id")
    val sessionId: String,
    @Json(name = "page_view_id")
    val pageViewID: String,
    @Json(name = "event_name")
    val eventName: String,
    val location: String?,
    val referrer: String?,
    val device: BnDevice,
    val org: BnOrg,
    @Json(name = "data_source")
    val dataSource: String,
    val app: BnApp,
    val environment: BnEnvironment,
    val content: BnContent? = null,
    val engagement: BnEngagement? = null,
    val user: BnUser? = null,
    @Json(name = "event_params")
    val eventParams: List<BnParam>,
    @Json(name = "tracking_params")
    val trackingParams: List<BnParam>?,
    @Json(name = "ecommerce")
    val ecommerce: BnEcommerce? = null,
    val consent: BnConsent? = null,
)

/*
 * Wraps the required list of tracking events under a single JSON key, requests.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnRequest(
    val requests: List<BnTrackingEvent>,
)

/*
 * Pairs a status string with the user's entitlements, and both are required when read from JSON.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseOrderResponse (
    @Json (name = "status") val status: String,
    @Json (name = "userEntitlements") val userEntitlements: EntitlementsResponse
)

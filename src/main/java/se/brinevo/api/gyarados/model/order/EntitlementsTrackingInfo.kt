/*
 * Holds the Google Analytics entitlement data read from an order's tracking object.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntitlementsTrackingInfo(@Json(name = "googleAnalytics")val googleAnalytics: EntitlementsGA)

/*
 * Entitlement data for a user, read and written by EntitlementsResponseJsonAdapter. isSubscriber,
 * productName and userName must be present and non-null. The three flags that default to false may
 * be omitted, and the nullable fields become null when absent.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntitlementsResponse(
        @Json(name = "isSubscriber") val isSubscriber: Boolean,
        @Json(name = "isPremiumMax") val isPremiumMax: Boolean = false,
        @Json(name = "isInAppPurchase") val isInAppPurchase: Boolean = false,
        @Json(name = "message") val message: Message?,
        @Json(name = "trackingInfo") val trackingInfo: EntitlementsTrackingInfo?,

        @Json(name = "productName") val productName: String,
        @Json(name = "userName") val userName: String,
        @Json(name = "userId") val userId: String?,
        @Json(name = "products") val products: List<String>?,
        @Json(name = "isPlusAllt") val isPlusAllt: Boolean = false,
        @Json(name = "externalIds") val externalIds: ExternalIds?
)

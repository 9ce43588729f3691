/*
 * Holds the four required string fields of a purchase receipt, each bound to the same-named JSON
 * key.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Receipt(
    @Json(name = "orderId") val orderId: String,
    @Json(name = "purchaseToken") val purchaseToken: String,
    @Json(name = "packageName") val packageName: String,
    @Json(name  = "productId") val productId: String
)

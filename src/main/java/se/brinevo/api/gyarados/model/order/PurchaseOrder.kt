/*
 * Describes a purchase order in JSON: receipt, price, currency and isUpgrade are required, while
 * articleId and linkedPurchaseToken may be absent or null.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseOrder (
        @Json (name = "receipt")
        val receipt: Receipt,

        @Json (name = "price") val price: Long,

        @Json (name="currency") val currencyCode: String,

        @Json (name = "articleId") val articleId: String?,

        @Json (name = "linkedPurchaseToken") val linkedPurchaseToken: String?,

        @Json (name = "isUpgrade") val isUpgrade: Boolean
)

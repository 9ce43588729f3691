/*
 * Holds one purchasable paywall product: a display title and a product id, both required non-null
 * strings.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PaywallProduct(
        @Json(name = "purchaseTitle") val purchaseTitle: String,
        @Json(name = "productId") val productId: String
)

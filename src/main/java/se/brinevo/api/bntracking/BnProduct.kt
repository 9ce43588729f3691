/*
 * Carries one product record: required name, brand and market, with optional id, price and
 * quantity.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnProduct(
    val id: String?,
    val name: String,
    val brand: String,
    val market: String,
    val price: Float?,
    val quantity: Int?,
)

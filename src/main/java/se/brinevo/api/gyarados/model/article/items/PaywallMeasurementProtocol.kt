/*
 * Pairs a list of BnParam values with a PaywallEcommerce under the JSON keys eventParams and
 * ecommerce; neither may be null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.bntracking.BnParam

@JsonClass(generateAdapter = true)
data class PaywallMeasurementProtocol(
  @Json(name = "eventParams") val eventParams: List<BnParam>,
  @Json(name = "ecommerce") val ecommerce: PaywallEcommerce
)

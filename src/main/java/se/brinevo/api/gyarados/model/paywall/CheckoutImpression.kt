/*
 * Wraps one required PaywallMeasurementProtocol under the JSON key "measurementProtocol"; Moshi
 * serializes it through CheckoutImpressionJsonAdapter.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

@JsonClass(generateAdapter = true)
class CheckoutImpression(
  @param:Json(name = "measurementProtocol")
  val measurementProtocol: PaywallMeasurementProtocol
)

/*
 * Holds a required code, PaywallMeasurementProtocol and isUpgrade flag plus a nullable articleId,
 * each bound to the same-named JSON key; only code is reassignable.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

@JsonClass(generateAdapter = true)
class PaywallJs(@param:Json(name = "code") var code: String,
                @param:Json(name = "measurementProtocol")
  val measurementProtocol: PaywallMeasurementProtocol,
    @param:Json(name = "isUpgrade") val isUpgrade: Boolean,
    @param:Json(name = "articleId") val articleId: String?)

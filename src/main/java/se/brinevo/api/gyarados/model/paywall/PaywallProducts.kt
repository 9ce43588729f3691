/*
 * Holds a required id string and a nullable price string under the JSON keys "id" and "price".
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaywallProducts(@param:Json(name = "id") var id: String,
                      @param:Json(name = "price") var price: String?)

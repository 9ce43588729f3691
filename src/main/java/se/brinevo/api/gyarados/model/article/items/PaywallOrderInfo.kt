/*
 * Carries an optional article id, which Paywall reads from the additionalOrderInfo key.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaywallOrderInfo(@Json(name = "articleId") val articleId: String?)

/*
 * Holds an order's id, numeric value and payment, all three required.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnOrder(
  val id: String,
  val value: Float,
  val payment: BnPayment
)

/*
 * Purchase data made of a currency, an optional order, a product list and a campaign, with a
 * Moshi-generated adapter.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnEcommerce(
  val currency: String,
  val order: BnOrder?,
  val products: List<BnProduct>,
  val campaign: BnCampaign
)

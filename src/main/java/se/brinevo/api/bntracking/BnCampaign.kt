/*
 * Names a campaign with an optional offer code, read from the JSON key offer_code.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnCampaign(
    val name: String,
    @Json(name = "offer_code")
    val offerCode: String?
)

/*
 * Holds an event name, its list of BnParam values and an optional BnEngagement, which Moshi maps
 * under the same three JSON keys; engagement defaults to null.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.bntracking.BnParam

@JsonClass(generateAdapter = true)
data class Impression(
    @Json(name = "eventName")
    val eventName: String,
    @Json(name = "eventParams")
    val eventParams: List<BnParam>,
    @Json(name = "engagement")
    val engagement: BnEngagement? = null
)

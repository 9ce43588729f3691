/*
 * Holds the parsed segments response: a required message and a required list of segment strings.
 */
package se.brinevo.api.marketingsegments

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarketingSegments(
    @Json(name = "message") val message: String,
    @Json(name = "marketing_segments") val marketingSegments: List<String>
)

/*
 * Holds the SvgAsset list mapped from the JSON key svgs.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Assets(
    @Json(name = "svgs")
    val svgs: List<SvgAsset>
)

/*
 * Component record whose JSON keys come from @Json; only name must be non-null, and the other
 * three may be null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnComponent(
    @Json(name = "position") val position: String?,
    @Json(name = "name") val name: String,
    @Json(name = "index") val index: String?,
    @Json(name = "type") val type: String?
)

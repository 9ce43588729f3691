/*
 * Models a current segment and a list of available segment names; either field may be null.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSegment(
    @Json(name = "segment") val segment: String?,
    @Json(name = "availableSegments") val availableSegments: List<String>?
)

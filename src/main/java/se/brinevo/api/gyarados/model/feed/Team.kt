/*
 * Moshi model of a team with required name and tag and an optional logo read from the logos key.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo

@JsonClass(generateAdapter = true)
data class Team(
    @Json(name = "name") val name: String,
    @Json(name = "tag") val tag: String,
    @Json(name = "logos") val logo: ImageInfo?
)

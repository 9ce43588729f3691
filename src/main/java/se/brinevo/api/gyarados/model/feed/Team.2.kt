package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo

/**
 * name and tag are required; logos may be missing or null.
 */
@JsonClass(generateAdapter = true)
data class Team(
    val name: String,
    val tag: String,
    @Json(name = "logos") val logo: ImageInfo?)

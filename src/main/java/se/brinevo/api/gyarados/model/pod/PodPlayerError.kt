/*
 * Pairs an error string with a Link, both required; PodPlayerErrorJsonAdapter converts it to and
 * from JSON.
 */
package se.brinevo.api.gyarados.model.pod

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class PodPlayerError(@Json(name = "error") val error: String,
                          @Json(name = "link") val link: Link)

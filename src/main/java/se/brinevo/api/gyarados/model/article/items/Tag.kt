/*
 * Pairs a required tag name with a required Link, read from the JSON keys name and link.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class Tag(
  @Json(name = "name") val name: String,
  @Json(name = "link") val link: Link
)

/*
 * Describes one teaser cell: a required list of components and an optional link, converted to and
 * from JSON through Moshi.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class Cell(
    @Json(name = "components") val components: List<TeaserComponent>,
    @Json(name = "link") val link: Link?
)

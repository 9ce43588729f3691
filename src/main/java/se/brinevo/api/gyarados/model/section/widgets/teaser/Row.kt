/*
 * Maps one teaser row from JSON with Moshi: a required layout, an optional link and a required
 * list of cells, with the layout limited to five enum constants.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class Row(
  @Json(name = "layout") val layout: Layout,
  @Json(name = "link") val link: Link?,
  @Json(name = "cells") val cells: List<Cell>
) {
  enum class Layout(val parameterName: String) {
    L100("100"),
    L5050("50-50"),
    L3366("33-66"),
    L6633("66-33"),
    UNKNOWN("")
  }

}

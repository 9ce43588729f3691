/*
 * Holds one entry of a page list, with mutable properties read from JSON by
 * PageListItemJsonAdapter.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

/**
 * Two JSON names differ from the property names: publishDateFormatted fills date and
 * topSectionName fills section. Only link, date and styledHeadline must be non-null.
 */
@JsonClass(generateAdapter = true)
data class PageListItem(
  @Json(name = "link")
  var link: Link,
  @Json(name = "publishDateFormatted")
  var date: String,
  @Json(name = "topSectionName")
  var section: String?,
  @Json(name = "styledHeadline")
  var styledHeadline: StyledText,
  @Json(name = "image")
  var image: ImageInfo?,
  @Json(name = "subHeadline")
  var subHeadline: String?,
)

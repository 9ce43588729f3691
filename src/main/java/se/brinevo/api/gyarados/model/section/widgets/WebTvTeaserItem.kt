/*
 * Models one web TV teaser entry. Headline, image and link are non-null, tracking may be null, and
 * no property has a default value.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class WebTvTeaserItem(
  @Json(name = "headline")
  val headline: String,
  @Json(name = "image")
  val image: ImageInfo,
  @Json(name = "link")
  val link: Link,
  @Json(name = "tracking")
  val tracking: ContentTracking?
) {
  companion object {
    const val TYPE = "webtv-teaser-item"
  }
}

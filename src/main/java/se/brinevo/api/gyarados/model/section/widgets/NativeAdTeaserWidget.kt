/*
 * Describes a native-ad teaser widget that Moshi decodes and that is exposed as a ColumnWidget. It
 * carries the advertiser name, headlines, a font scale, optional image and media, a link, and
 * optional tracking and layout settings.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget

/**
 * Non-null properties without defaults must appear in the JSON, while tracking and layoutConfig
 * fall back to null when absent.
 */
@JsonClass(generateAdapter = true)
data class NativeAdTeaserWidget(
  @Json(name = "companyName")
  val companyName: String,
  @Json(name = "headline")
  val headline: String,
  @Json(name = "headlineFontScale")
  val headlineFontScale: Float,
  @Json(name = "subHeadline")
  val subHeadline: String,
  @Json(name = "image")
  val image: ImageInfo?,
  @Json(name = "media")
  val media: MediaItem?,
  @Json(name = "link")
  val link: Link,
  @Json(name = "tracking")
  override val tracking: ContentTracking? = null,
  override var layoutConfig: LayoutConfig? = null
) : ColumnWidget {
  companion object {
    const val TYPE = "native-ad-teaser"
  }
}

/*
 * Models the kinds of content a teaser can hold as a sealed hierarchy, so a `when` over
 * TeaserComponent can cover every case. Five subclasses are Moshi data classes with generated
 * adapters. Each maps named JSON fields, and a `?` type marks a field that may be null.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.section.ColumnWidget

sealed class TeaserComponent {
  @JsonClass(generateAdapter = true)
  data class Headline(
    @Json(name = "styledText") val styledText: StyledText,
    @Json(name = "fontSize") val fontSize: Int?,
    @Json(name = "fontScale") val fontScale: Float?
  ) : TeaserComponent()

  @JsonClass(generateAdapter = true)
  data class Image(
    @Json(name = "image") val image: ImageInfo
  ) : TeaserComponent()

  @JsonClass(generateAdapter = true)
  data class WebTvSatellite(
    @Json(name = "webtvArticle") val webTvArticle: WebTvArticle
  ) : TeaserComponent()

  @JsonClass(generateAdapter = true)
  data class Link(
    @Json(name = "styledText") val styledText: StyledText?
  ) : TeaserComponent()

  @JsonClass(generateAdapter = true)
  data class TeaserComponentWidget(
    @Json(name = "widget") val widget: ColumnWidget
  ) : TeaserComponent()

  /**
   * A singleton with no fields and no JsonClass annotation. Every use refers to the same instance,
   * so equality on it is identity.
   */
  object Unsupported : TeaserComponent()
}

/*
 * Models a web TV teaser widget: a required list of items, plus tracking and a mutable
 * layoutConfig that both default to null, exposed through ColumnWidget.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class WebTvTeaser(
  @Json(name = "items")
  val items: List<WebTvTeaserItem>,
  @Json(name = "tracking")
  override val tracking: ContentTracking? = null,
  override var layoutConfig: LayoutConfig? = null
) : ColumnWidget {
  companion object {
    const val TYPE = "webtv-teaser"
  }
}

package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent

/**
 * Model for top news content component
 */
@JsonClass(generateAdapter = true)
class WidgetContent(
    @Json(name = "headline") var headline: TeaserComponent.Headline,
    @Json(name = "image") var image: ImageInfo?,
    @Json(name = "linkUrl") var linkUrl: String
)

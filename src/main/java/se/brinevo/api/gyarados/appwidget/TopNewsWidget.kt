package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wrapper model for Gyarados topnews widget
 */
@JsonClass(generateAdapter = true)
class TopNewsWidget(
    @Json(name = "type") var type: String,
    @Json(name = "content") var content: WidgetContent
)

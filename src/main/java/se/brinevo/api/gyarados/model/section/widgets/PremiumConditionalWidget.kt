/*
 * Models a column widget that carries two alternative nested ColumnWidgets, read from
 * widgetForNonSubscribers and widgetForSubscribers, either of which may be null. The Kotlin
 * property names differ from those JSON keys. It also carries the tracking and layout fields that
 * ColumnWidget requires.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class PremiumConditionalWidget(
    @Json(name = "widgetForNonSubscribers")
    val itemForNonSubscribers: ColumnWidget?,
    @Json(name = "widgetForSubscribers")
    val itemForSubscribers: ColumnWidget?,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null,
) : ColumnWidget {
    companion object {
        const val TYPE = "premium-conditional-widget"
    }
}

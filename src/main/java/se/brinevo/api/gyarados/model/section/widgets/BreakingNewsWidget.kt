/*
 * Describes a breaking-news column widget made of a required rotating flag (read from the JSON key
 * isRotating) and a required list of rows. Its tracking and layout config are optional and default
 * to null. The layoutConfig property stays mutable after parsing.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row

@JsonClass(generateAdapter = true)
data class BreakingNewsWidget(
    @Json(name = "isRotating") val rotating: Boolean,
    @Json(name = "rows") val rows: List<Row>,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null
) : ColumnWidget {
    companion object {
        const val TYPE = "breaking-news-widget"
    }
}

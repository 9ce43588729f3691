/*
 * Describes a teaser widget made of rows, with an optional vignette and tracking, usable as a
 * column widget, an article item and an article body item.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

@JsonClass(generateAdapter = true)
data class TeaserWidget(
    @Json(name = "rows") val rows: List<Row>,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
    @Json(name = "vignette") val vignette: Vignette?,
    override var layoutConfig: LayoutConfig? = null
) : ColumnWidget, ArticleItem, ArticleBodyItem {
    companion object {
        const val TYPE = "teaser"
    }
}

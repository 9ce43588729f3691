/*
 * Describes a widget with a required source string and optional tracking and layout config, both
 * defaulting to null. It implements ColumnWidget, ArticleItem and ArticleBodyItem, so one instance
 * can stand wherever any of those types is expected. TYPE gives its type string.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class DynamicContentWidget(
    @Json(name = "source") val source: String,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null
) : ColumnWidget, ArticleItem, ArticleBodyItem {
    companion object {
        const val TYPE = "dynamic-widget"
    }
}

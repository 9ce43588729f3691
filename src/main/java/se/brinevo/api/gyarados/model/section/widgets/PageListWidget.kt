/*
 * Models a page-list widget for a section column as a Moshi-mapped data class. It has a required
 * headline and item list, an optional image flag, an optional "more" link with its text, and the
 * tracking and layout fields that ColumnWidget requires.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget

/**
 * headline and items have no defaults and are non-null, so the adapter fails when they are missing
 * or null. tracking and layoutConfig fall back to null when their names are absent.
 */
@JsonClass(generateAdapter = true)
data class PageListWidget(
    @Json(name = "headline")
    val headline: String,
    @Json(name = "items")
    val items: List<PageListItem>,
    @Json(name = "showItemImage")
    val showItemImage: Boolean?,
    @Json(name = "moreLinkText")
    val moreLinkText: String?,
    @Json(name = "moreLink")
    val moreLink: Link?,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null,
) : ColumnWidget {

    companion object {
        const val TYPE = "page-list-widget"
    }
}

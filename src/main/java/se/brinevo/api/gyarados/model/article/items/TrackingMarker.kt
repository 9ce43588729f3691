/*
 * Models a tracking marker usable as a column widget, article item and article body item, holding
 * required tracking data and an optional, mutable layout config.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class TrackingMarker(
    @Json(name = "type") val name: String,
    @Json(name = "tracking") val contentTracking: ContentTracking,
    override var layoutConfig: LayoutConfig? = null
) : ColumnWidget,
    ArticleItem,
    ArticleBodyItem {
    /**
     * Exposes the required tracking through the interface, so it is never null.
     */
    override val tracking: ContentTracking? get() = contentTracking

    companion object {
        const val TYPE = "tracking-marker"
    }
}

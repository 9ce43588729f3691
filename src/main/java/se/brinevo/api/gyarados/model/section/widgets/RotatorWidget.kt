/*
 * Describes a rotator widget built from a list of linked-image widgets, with an items type that
 * defaults to regular plus optional tracking and layout settings.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class RotatorWidget(
    @Json(name = "widgets") val widgets: List<LinkedImageWidget>,
    @Json(name = "items-type") val itemsType: String = ITEMS_TYPE_REGULAR,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null
) : ColumnWidget {

    companion object {
        const val TYPE = "rotator-widget"
        /**
         * itemsType takes this value when the JSON omits items-type; ITEMS_TYPE_EXTERNAL is the
         * other named value.
         */
        const val ITEMS_TYPE_REGULAR = "regular"
        const val ITEMS_TYPE_EXTERNAL = "external"
    }
}

/*
 * An article item whose text is read from the JSON key "textLabel". type defaults to the TYPE
 * constant and tracking defaults to null, and either may be null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
class LiveReport (
    @Json(name = "textLabel") val text: String,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
) : ArticleItem {
    companion object {
        const val TYPE = "live-report-label"
    }
}

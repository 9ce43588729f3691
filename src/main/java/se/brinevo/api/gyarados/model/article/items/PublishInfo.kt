/*
 * An article item with two preformatted date strings: "publishDateFormatted" is required,
 * "updateDateFormatted" may be null but has no default, and an absent "type" becomes TYPE.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class PublishInfo(
    @Json(name = "publishDateFormatted") val publishDate: String,
    @Json(name = "updateDateFormatted") val updateDate: String?,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        const val TYPE = "publish-info"
    }
}

/*
 * Article item naming a share placement, read and written through ShareContentJsonAdapter; type
 * defaults to TYPE and tracking to null when JSON leaves them out.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class ShareContent(
    @Json(name = "placement")
    val placement: String,
    @Json(name = "type")
    val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null,
) : ArticleItem {
    companion object {
        const val TYPE = "share-content"
    }
}

/*
 * Holds one article author: a required name plus optional email, link, asset identifier and image,
 * each under a JSON key matching its property. A generated Moshi adapter reads it, and a missing
 * type key falls back to TYPE while a missing tracking key falls back to null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class Author(
    @Json(name = "name") val name: String,
    @Json(name = "email") val email: String?,
    @Json(name = "link") val link: Link?,
    @Json(name = "assetIdentifier") val assetIdentifier: String?,
    @Json(name = "image") val image: ImageInfo?,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null
): ArticleItem {
    companion object {
        const val TYPE = "author"
    }
}

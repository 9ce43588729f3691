/*
 * Models the header of a long-form article as an ArticleItem that Moshi maps by JSON key.
 * fillScreen, type and tracking fall back to defaults when their keys are absent, and
 * LongreadHeaderJsonAdapter tracks that through its bitmask.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle

@JsonClass(generateAdapter = true)
data class LongreadHeader(
    @Json(name = "headline")
    val headline: String,
    @Json(name = "premiumIcon")
    val premiumIcon: String?,
    @Json(name = "textAuthors")
    val textAuthors: String,
    @Json(name = "photographers")
    val photographers: String,
    @Json(name = "image")
    val image: ImageInfo,
    @Json(name = "video")
    val video: WebTvArticle?,
    @Json(name = "fillScreen")
    val fillScreen: Boolean = false,
    @Json(name = "type")
    val type: String = TYPE,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null
) : ArticleItem {

    companion object {
        /**
         * Default for type, so a header built in code, or read without a type key, carries this
         * tag.
         */
        const val TYPE = "longread-header"
    }
}

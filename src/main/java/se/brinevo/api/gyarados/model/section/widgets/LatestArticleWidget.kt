/*
 * Models a column widget holding one article's image, link, headline and sub-headline, parsed by a
 * Moshi-generated adapter that fails if any of these four is missing or null.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class LatestArticleWidget(
    @Json(name = "image")
    val image: ImageInfo,
    @Json(name = "link")
    val link: Link,
    @Json(name = "headline")
    val headline: String,
    @Json(name = "subHeadline")
    val subHeadline: String,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,
    override var layoutConfig: LayoutConfig? = null
) : ColumnWidget {
    companion object {
        const val TYPE = "latest-posts-widget"
    }
}

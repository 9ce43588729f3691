/*
 * Holds one teaser as decoded from JSON with Moshi, where publishDate comes from the
 * publishDateFormatted key and stays a preformatted string. Headline, headlineFontScale and link
 * are required, while every other field may be null.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class TagPageTeaser(
    @Json(name = "publishDateFormatted")
    val publishDate: String,
    @Json(name = "headline")
    val headline: String,
    @Json(name = "headlineFontScale")
    val headlineFontScale: Float,
    @Json(name = "subHeadline")
    val subHeadline: StyledText?,
    @Json(name = "image")
    val image: ImageInfo?,
    @Json(name = "link")
    val link: Link,
    @Json(name = "tracking")
    val tracking: ContentTracking?,
    @Json(name = "imageUrl")
    val imageUrl: String?,
    @Json(name = "isPremium")
    val isPremium: Boolean?,
) : TagPageTeaserItem {
    companion object {
        /**
         * A constant type string for this teaser kind, which nothing in this class reads.
         */
        const val TYPE = "tag-page-teaser"
    }
}

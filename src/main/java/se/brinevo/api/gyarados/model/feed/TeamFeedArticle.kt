/*
 * Moshi model of an article entry in a team feed, a TeamFeedItem. Type, link URL, headline and
 * layout are required; listing image, sub-headline and friendly time may be null or absent.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class TeamFeedArticle(
    @Json(name = "type") val type: Link.Type,
    @Json(name = "linkUrl") val linkUrl: String,
    @Json(name = "headline") val headline: String,
    @Json(name = "layout") override val layout: TeamFeedItem.Layout,
    @Json(name = "listingImage") val image: ImageInfo?,
    @Json(name = "subHeadline") val subHeadline: String?,
    @Json(name = "friendlyTime") val friendlyTime: String?
) : TeamFeedItem

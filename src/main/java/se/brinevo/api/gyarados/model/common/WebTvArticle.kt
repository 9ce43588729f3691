/*
 * Holds one web-TV video entry decoded from JSON by a Moshi adapter, and lets the same object act
 * as an article item, an article body item and a media item. Constructor fields carry the decoded
 * data, and the body properties hold per-instance state that can change after construction.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.UUID

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.common.settings.WebTvSettings
import se.brinevo.api.gyarados.model.section.widgets.MediaItem

/**
 * When the JSON lacks a key, its default applies: isPremium and playNative are false, isSticky is
 * true, type is TYPE and tracking is null.
 */
@JsonClass(generateAdapter = true)
data class WebTvArticle(
    @Json(name = "linkUrl")
    val linkUrl: String,

    @Json(name = "headline")
    val headline: String,

    @Json(name = "subHeadline")
    val subHeadline: String?,

    @Json(name = "isLive")
    val isLive: Boolean,

    @Json(name = "isPremium")
    val isPremium: Boolean = false,

    @Json(name = "image")
    val image: ImageInfo,

    @Json(name = "publishDateFormatted")
    val publishDate: String,

    @Json(name = "duration")
    val duration: Int?,

    @Json(name = "durationFormatted")
    val durationFormatted: String?,

    @Json(name = "isVR")
    val isVR: Boolean,

    @Json(name = "videoStreams")
    val videoStreams: List<VideoStream>,

    @Json(name = "isNativeAd")
    val isNativeAd: Boolean,

    @Json(name = "settings")
    val settings: WebTvSettings,

    @Json(name = "autoplay")
    val autoPlay: Boolean,

    @Json(name = "playNative")
    val playNative: Boolean = false,

    @Json(name = "isSticky")
    val isSticky: Boolean = true,

    @Json(name = "type")
    val type: String? = TYPE,

    @Json(name = "videoTitle")
    val videoTitle: String?,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null
) : ArticleItem, ArticleBodyItem, MediaItem {

    var sourceSettings: StandardSettings? = null
    var trackingVideoParams: VideoParams = VideoParams()
    var viewSourceUrl = DEFAULT_VIEW_SOURCE_URL
    /**
     * Copied from autoPlay once at construction, so changing it later leaves autoPlay untouched.
     */
    var autoStartVideo = autoPlay

    /**
     * Body properties are outside data-class equality, so equal articles still hold different
     * identifiers, and copy() draws a fresh one.
     */
    val videoIdentifier = UUID.randomUUID().toString()

    companion object {
        const val DEFAULT_VIEW_SOURCE_URL = "https://www.news.example/"
        const val TYPE = "webtv-article"
    }
}

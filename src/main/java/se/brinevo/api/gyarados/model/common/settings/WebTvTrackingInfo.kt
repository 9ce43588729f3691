package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.bntracking.BnParam

/**
 * Datamodel container of tracking information
 * @param contentId Content id of the content
 * @param pageName Pagename of the content
 * @param title Title of the content
 * @param contentType Type of the content
 * @param pageLevels Levels of the category tree
 * @param linkUrl Link to the content
 * @param publishDate Date of publish for the content
 * @param publishDateDatepartSweden Date part of publish date Sweden local time zone
 * @param publishDateTimepartSweden Time part of publish date Sweden local time zone
 * @param socialMediaImage Social media image of the content
 * @param videoPosition Position of the video
 * @param userHasAccess Does user hold clearance to access content
 * @param eventParams Collection of params used for tracking of events
 * @param requestTrackingInfo Wrapper of optional request tracking info. Default null.
 * @param numberOfVideos Number of videos within the web tv view model. Default 0.
 */
@JsonClass(generateAdapter = true)
data class WebTvTrackingInfo(
        @Json(name = "contentId") override val contentId: String,
        @Json(name = "pageName") override val pageName: String,
        @Json(name = "title") override val title: String,
        @Json(name = "isPremium") override val isPremium: Boolean?,
        @Json(name = "contentType") override val contentType: String,
        @Json(name = "type") override val type: String? = null,
        @Json(name = "sections") override val pageLevels: List<String>,
        @Json(name = "sectionTree") override val sectionTree: List<String>?,
        @Json(name = "linkUrl") override val linkUrl: String,
        @Json(name = "publishDate") override val publishDate: String?,
        @Json(name = "publishDateDatepartSweden") override val publishDateDatepartSweden: String?,
        @Json(name = "publishDateTimepartSweden") override val publishDateTimepartSweden: String?,
        @Json(name = "socialMediaImage") override val socialMediaImage: String?,
        @Json(name = "videoPosition") val videoPosition: Int?,
        @Json(name = "sourceType") override val sourceType: String?,
        @Json(name = "authors") override val authors: List<String>?,
        @Json(name = "topics") override val topics: List<String>?,
        @Json(name = "brand") override val brand: String?,
        @Json(name = "system") override val system: String?,
        @Json(name = "contentAccessStatus") override val contentAccessStatus: String?,
        @Json(name = "userHasAccess") override val userHasAccess: Boolean?,
        @Json(name = "contentLockType") override val contentLockType: String?,
        @Json(name = "eventParams") override val eventParams: List<BnParam>? = null,
        override var requestTrackingInfo: RequestTrackingInfo? = null,
        override var numberOfVideos: Int? = 0
) : TrackingInfo

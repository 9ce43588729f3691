package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents the media object within a BN event.
 */
@JsonClass(generateAdapter = true)
data class BnMedia(
    @Json(name = "media_type") val mediaType: String,
    @Json(name = "content_type") val contentType: String,
    @Json(name = "event_type") val eventType: String,
    val title: String,
    @Json(name = "media_section") val mediaSection: List<String>?,
    @Json(name = "program_name") val programName: String,
    @Json(name = "episode_number") val episodeNumber: String?,
    val playlist: BnPlaylist?,
    @Json(name = "canonical_url") val canonicalUrl: String,
    val position: String?,
    @Json(name = "streaming_type") val streamingType: String?,
    @Json(name = "start_method") val startMethod: String?,
    @Json(name = "publish_time") val publishTime: String,
    val id: BnMediaId,
    @Json(name = "player_name") val playerName: String?,
    val producer: String?,
    val partner: String?,
    @Json(name = "media_length") val mediaLength: Int,
    @Json(name = "media_index") val mediaIndex: String?,
    val time: BnTime,
    val ad: BnAd?,
    @Json(name = "is_interaction") val isInteraction: Boolean?,
    @Json(name = "interaction_name") val interactionName: String?,
    val fullscreen: Boolean?,
    val muted: Boolean?,
    val visible: Boolean?,
    val params: List<BnParam>?
)

/*
 * Holds the mutable playback and ad state of a video session, with Moshi generating its JSON
 * adapter; every field has a default, so any key may be omitted.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoParams(
    var adIndex: Int = 0,
    var adCount: Int = 0,
    var adDuration: Long = 0,
    var sessionStarted: Boolean = false,
    var isAdPlaying: Boolean = false,
    var isMuted: Boolean = false,
    var currentTime: Long = 0,
    var preferredAspectRatio: AspectRatio? = AspectRatio.SIXTEEN_BY_NINE,
    var isFullscreen: Boolean = false,
    var trackedMilestones: MutableList<String> = mutableListOf()
)

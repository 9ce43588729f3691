/*
 * Pairs an aspect ratio with a stream URL, mapped from the JSON keys aspectRatio and url.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoStream(
        @Json(name = "aspectRatio")
        val aspectRatio: AspectRatio,

        @Json(name = "url")
        val streamUrl: String
)

/*
 * Holds one pod player entry. The title, image, stream URL, duration and pod name are required,
 * while discardRemaining and tracking may be null.
 */
package se.brinevo.api.gyarados.model.pod

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

/**
 * With generateAdapter set, Moshi looks up PodPlayerJsonAdapter by name for this type.
 */
@JsonClass(generateAdapter = true)
data class PodPlayer(@Json(name = "podTitle") val podTitle: String,
                     @Json(name = "image") val image: String,
                     @Json(name = "streamUrl") val streamUrl: String,
                     @Json(name = "duration") val duration: Int,
                     @Json(name = "podName") val podName: String,
                     @Json(name = "discardRemaining") val discardRemaining: Int?,
                     @Json(name = "tracking") val tracking: StandardTrackingInfo?)

/*
 * Holds optional per-request tracking data (entry point, Origin, push tracking), with a
 * Moshi-generated JSON adapter.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonClass
import se.brinevo.api.fcm.PushTracking

@JsonClass(generateAdapter = true)
data class RequestTrackingInfo(
    val entryPoint: String? = null,
    val origin: Origin? = null,
    val pushTracking: PushTracking? = null
)

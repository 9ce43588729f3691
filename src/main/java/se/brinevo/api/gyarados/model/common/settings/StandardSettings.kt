/*
 * Settings made of a required StandardAds block and a required StandardTrackingInfo block.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandardSettings(
        @Json(name = "ads") val ads: StandardAds,
        @Json(name = "tracking") val trackingInfo: StandardTrackingInfo
) : Settings

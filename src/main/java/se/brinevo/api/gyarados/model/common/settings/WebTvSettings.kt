/*
 * Pairs a required WebTvAds with a required WebTvTrackingInfo under the JSON keys "ads" and
 * "tracking".
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebTvSettings(
    @Json(name = "ads") val ads: WebTvAds,
    @Json(name = "tracking") val trackingInfo: WebTvTrackingInfo,
) : Settings

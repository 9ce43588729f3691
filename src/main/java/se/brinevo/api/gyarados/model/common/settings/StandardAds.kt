/*
 * Ad settings for the Ads type: a required disabled flag and an optional, reassignable DFP
 * configuration.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig

@JsonClass(generateAdapter = true)
data class StandardAds(
        @Json(name = "adsDisabled") val adsDisabled: Boolean,
        @Json(name = "dfp") var dfpConfig: DfpConfig?
) : Ads

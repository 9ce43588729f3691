/*
 * Moshi-mapped Ads value holding the adsDisabled flag and an optional GamConfig read from the
 * "gam" JSON key.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

@JsonClass(generateAdapter = true)
data class WebTvAds(
    @Json(name = "adsDisabled") val adsDisabled: Boolean,
    @Json(name = "gam") val gamConfig: GamConfig?
) : Ads

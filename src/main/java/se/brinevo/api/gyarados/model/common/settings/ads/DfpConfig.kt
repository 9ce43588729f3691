/*
 * Describes one ad placement setup read from JSON by Moshi. pageType and adUnitId are required,
 * and the other fields may be null. fullScreenPrebidEnabled and fullscreenFrequency fall back to
 * true and 10800 when their keys are absent.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.Dimension

@JsonClass(generateAdapter = true)
data class DfpConfig(
    @Json(name = "pageType")
    val pageType: String,
    @Json(name = "adUnitId")
    val adUnitId: String,
    @Json(name = "srid")
    val sridIdentifier: String?,
    @Json(name = "sridAndroid")
    val sridAndroidIdentifier: String?,
    @Json(name = "slotName")
    val slotName: String?,
    @Json(name = "slotNameNo")
    val slotNameNo: Int?,
    @Json(name = "fullScreenPos")
    val fullScreenPos: String?,
    @Json(name = "fullScreenPrebidEnabled")
    val fullScreenPrebidEnabled: Boolean = true,
    @Json(name = "fullScreenSizes")
    val fullScreenSizes: List<Dimension>?,
    @Json(name = "fullscreenFrequency")
    val fullscreenFrequency: Long = 10800L
)

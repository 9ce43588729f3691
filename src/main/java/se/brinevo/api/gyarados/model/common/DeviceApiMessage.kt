/*
 * Holds one device message as exchanged in JSON: a headline and text, an optional asset and
 * buttons, and pop-up and badge settings, with each property bound to a key of the same name.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The three trailing parameters with defaults are the ones DeviceApiMessageJsonAdapter tracks with
 * mask bits 7 to 9, so their keys may be left out of JSON.
 */
@JsonClass(generateAdapter = true)
data class DeviceApiMessage(
        @Json(name = "id") val id: Int,
        @Json(name = "headline") val headline: String,
        @Json(name = "assetIdentifier") val assetIdentifier: String?,
        @Json(name = "text") val text: String,
        @Json(name = "button") val button: ButtonData?,
        @Json(name = "showPopUp") var showPopUp: Boolean,
        @Json(name = "popUpFrequencyInHours") val popUpFrequencyInHours: Int?,
        @Json(name = "isCloseable") val isCloseable: Boolean = true,
        @Json(name = "secondaryButton") val secondaryButton: ButtonData? = null,
        @Json(name = "showRedBadge") var showRedBadge: Boolean = false)

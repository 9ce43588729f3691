/*
 * Describes an image by source type, base URLs, file name, extension, original size and available
 * aspect ratios, and is read from JSON by a Moshi-generated adapter. It is a MediaItem and
 * Serializable, and transparent falls back to false when the JSON omits it.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

import se.brinevo.api.gyarados.model.section.widgets.MediaItem

/**
 * General class to provide info for an image, regardless of source.
 */
@JsonClass(generateAdapter = true)
data class ImageInfo(
    @Json(name = "type") val type: ImageType,
    @Json(name = "baseUrl") val baseUrl: String,
    @Json(name = "baseUrlDarkmode") val baseUrlDarkmode: String?,
    @Json(name = "filename") val fileName: String,
    @Json(name = "extension") val extension: String,
    @Json(name = "availableAspectRatios") val availableAspectRatios: List<AspectRatio>,
    @Json(name = "originalWidth") val originalWidth: Int,
    @Json(name = "originalHeight") val originalHeight: Int?,
    @Json(name = "wing") val wing: Wing?,
    @Json(name = "transparent") val transparent: Boolean = false
) : MediaItem, Serializable {

    /**
     * Each constant carries a parameterName string; Moshi's standard enum handling matches JSON
     * values by constant name, not by this string.
     */
    enum class ImageType(val parameterName: String) : Serializable {
        PUFFER("puffer-image"),
        AKAMAI("akamai-image"),
        UNSUPPORTED("")
    }
}

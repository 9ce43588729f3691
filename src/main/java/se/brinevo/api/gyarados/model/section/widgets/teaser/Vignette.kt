/*
 * A closed set of teaser vignette kinds: a plain string value, an image, or text on a coloured
 * background. Each of these has its own JSON adapter. Unsupported is a data-free singleton.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo

sealed class Vignette {
    @JsonClass(generateAdapter = true)
    data class Standard(@Json(name = "value") val value: String): Vignette()
    @JsonClass(generateAdapter = true)
    data class Image(@Json(name = "image") val image: ImageInfo): Vignette()
    @JsonClass(generateAdapter = true)
    data class Text(@Json(name = "text") val text: String, @Json(name = "backgroundColor") val backgroundColor: Color): Vignette() {
        enum class Color {
            RED, BLACK, UNKNOWN
        }
    }
    /**
     * Unsupported holds no fields and has no JsonClass annotation, unlike the three data classes
     * above.
     */
    object Unsupported: Vignette()

    /**
     * These are type strings for the three data-carrying kinds. Unsupported has no matching
     * constant.
     */
    companion object {
        const val TYPE_IMAGE = "image"
        const val TYPE_STANDARD = "standard"
        const val TYPE_TEXT = "text"
    }
}

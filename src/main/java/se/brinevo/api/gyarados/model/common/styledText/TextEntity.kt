/*
 * Models the styled spans laid over a piece of text as a sealed hierarchy of Moshi-annotated data
 * classes. Each variant pairs a TextStyleRange with its own payload (a style, link, symbol image,
 * color or size scale) and a type string defaulting to a companion constant.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.adapter.HexColor
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

@Suppress("UNUSED")
sealed class TextEntity {
    /**
     * Declared var so a span's range can be reassigned after construction; each variant maps it to
     * the JSON "range" property.
     */
    abstract var range: TextStyleRange

    @JsonClass(generateAdapter = true)
    data class Style(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "style") val style: Type,
        @Json(name = "type") val type: String? = TYPE_STYLE
    ) : TextEntity() {
        /**
         * parameterName is the lowercase string form of each style, e.g. GREY_HINT maps to
         * "grey_hint".
         */
        enum class Type(val parameterName: String) {
            BOLD("bold"),
            ITALIC("italic"),
            REGULAR("regular"),
            RED("red"),
            BLUE("blue"),
            GREY("grey"),
            GREY_HINT("grey_hint"),
            UNSUPPORTED("")
        }
    }

    @JsonClass(generateAdapter = true)
    data class Linked(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "link") val link: Link,
        @Json(name = "type") val type: String? = TYPE_LINK
    ) : TextEntity()

    /**
     * Same fields and default type as Linked, so the two differ only by Kotlin class, not by type
     * string.
     */
    @JsonClass(generateAdapter = true)
    data class LinkedSiri(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "link") val link: Link,
        @Json(name = "type") val type: String? = TYPE_LINK
    ) : TextEntity()

    /**
     * scale is a non-null Float, while assetIdentifier and image may each be null.
     */
    @JsonClass(generateAdapter = true)
    data class Symbol(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "assetIdentifier") val assetIdentifier: String?,
        @Json(name = "image") val image: ImageInfo?,
        @Json(name = "scale") val scale: Float,
        @Json(name = "type") val type: String? = TYPE_SYMBOL
    ) : TextEntity()

    @JsonClass(generateAdapter = true)
    data class TextColor(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "color") @HexColor val color: Int,
        @Json(name = "type") val type: String? = TYPE_COLOR
    ) : TextEntity()

    @JsonClass(generateAdapter = true)
    data class BackgroundColor(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "color") @HexColor val color: Int,
        @Json(name = "type") val type: String? = TYPE_BACKGROUND_COLOR
    ) : TextEntity()

    @JsonClass(generateAdapter = true)
    data class TextSize(
        @Json(name = "range") override var range: TextStyleRange,
        @Json(name = "scale") val scale: Float,
        @Json(name = "type") val type: String? = TYPE_TEXT_SIZE
    ) : TextEntity()

    /**
     * One shared instance whose range starts as TextStyleRange(0, 0); being a var, assigning it
     * changes what every reference sees.
     */
    object Unsupported : TextEntity() {
        override var range: TextStyleRange = TextStyleRange(0, 0)
    }

    /**
     * Defaults for each variant's type field; LinkedSiri reuses TYPE_LINK.
     */
    companion object {
        const val TYPE_STYLE: String = "style"
        const val TYPE_LINK: String = "link"
        const val TYPE_SYMBOL: String = "symbol"
        const val TYPE_COLOR: String = "color"
        const val TYPE_BACKGROUND_COLOR: String = "background-color"
        const val TYPE_TEXT_SIZE: String = "text-size"
    }
}

/*
 * Moshi adapter for @HexColor ints that turns '#RRGGBB' or '#AARRGGBB' strings into packed ARGB
 * ints and back; the nullable variants pass null through.
 */
package se.brinevo.api.config.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColorAdapter {

    @FromJson
    @HexColor
    fun fromJson(colorString: String): Int {
        // Drop the leading '#'
        val hexColorAsString = colorString.substring(1)
        var longColor = hexColorAsString.toLong(16)
        // Six digits get their alpha forced to FF, so #FF0000 becomes 0xFFFF0000; an eight-digit
        // value keeps its own alpha.
        if (colorString.length == 7) {
            // No alpha given: make the color fully opaque
            longColor = longColor or -0x1000000L
        }
        return longColor.toInt()
    }

    @ToJson
    fun toJson(@HexColor colorInt: Int): String {
        // Always writes eight lowercase digits including alpha, so 0xFFFF0000 gives #ffff0000.
        return "#" + Integer.toHexString(colorInt).padStart(8, '0')
    }

    @FromJson
    @HexColor
    @JvmName("fromJson")
    fun fromJsonOrNull(colorString: String?): Int? {
        return colorString?.let { fromJson(it) }
    }

    @ToJson
    fun toJson(@HexColor colorInt: Int?): String? {
        return colorInt?.let { toJson(it) }
    }
}

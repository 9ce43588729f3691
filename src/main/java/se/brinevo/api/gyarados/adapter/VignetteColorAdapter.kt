/*
 * Converts Vignette.Text.Color to and from JSON by matching constant names rather than a
 * parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

class VignetteColorAdapter {
    @FromJson
    fun fromJson(string: String): Vignette.Text.Color {
        // Matching ignores case: "xyz" becomes "XYZ", and because no constant has that name,
        // valueOf throws and UNKNOWN is returned.
        return runCatching { Vignette.Text.Color.valueOf(string.uppercase()) }.getOrDefault(Vignette.Text.Color.UNKNOWN)
    }

    @ToJson
    fun toJson(color: Vignette.Text.Color): String = color.name.lowercase()
}

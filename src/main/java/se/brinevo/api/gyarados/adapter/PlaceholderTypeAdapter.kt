/*
 * Converts Placeholder.Type to and from its JSON string through each constant's parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.article.items.Placeholder

class PlaceholderTypeAdapter {
    /**
     * Exact, case-sensitive match over all constants; any other string becomes UNKNOWN, which then
     * writes back as UNKNOWN's own parameterName.
     */
    @FromJson
    fun fromJson(string: String): Placeholder.Type = Placeholder.Type.values().find { it.parameterName == string } ?: Placeholder.Type.UNKNOWN

    @ToJson
    fun toJson(placeholderType: Placeholder.Type): String = placeholderType.parameterName
}

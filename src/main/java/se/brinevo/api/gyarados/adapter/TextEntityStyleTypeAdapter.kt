/*
 * Converts TextEntity.Style.Type to and from JSON strings by matching parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.styledText.TextEntity

class TextEntityStyleTypeAdapter {
    @FromJson
    fun fromJson(string: String): TextEntity.Style.Type =
        TextEntity.Style.Type.values().find { it.parameterName == string } ?: TextEntity.Style.Type.UNSUPPORTED

    @ToJson
    fun toJson(styleType: TextEntity.Style.Type): String = styleType.parameterName
}

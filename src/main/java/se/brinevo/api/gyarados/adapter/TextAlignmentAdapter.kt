/*
 * Converts StyledText.TextAlignment to and from JSON strings by matching parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class TextAlignmentAdapter {
    @FromJson
    fun fromJson(string: String): StyledText.TextAlignment = StyledText.TextAlignment.values().find { it.parameterName == string } ?: StyledText.TextAlignment.NONE

    @ToJson
    fun toJson(textAlignment: StyledText.TextAlignment): String = textAlignment.parameterName
}

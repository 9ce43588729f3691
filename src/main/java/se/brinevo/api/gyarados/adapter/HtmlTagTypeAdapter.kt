/*
 * Converts HTML tag type strings to HtmlTag.Type by exact parameterName match and back; any
 * unknown string decodes to P.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag

class HtmlTagTypeAdapter {

    @FromJson
    fun fromJson(string: String): HtmlTag.Type {
        // find returns the first declared constant whose parameterName matches.
        return HtmlTag.Type.values().find {
            it.parameterName == string
        } ?: HtmlTag.Type.P
    }

    @ToJson
    fun toJson(type: HtmlTag.Type) = type.parameterName

}

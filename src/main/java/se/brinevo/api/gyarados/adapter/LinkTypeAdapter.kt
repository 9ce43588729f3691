/*
 * Converts link type strings to Link.Type by exact parameterName match and back. Unknown strings
 * decode to UNKNOWN.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.link.Link

class LinkTypeAdapter {

    @FromJson
    fun fromJson(string: String): Link.Type {
        return Link.Type.values().find {
            it.parameterName == string
        } ?: Link.Type.UNKNOWN
    }

    @ToJson
    fun toJson(linkType: Link.Type) = linkType.parameterName

}

/*
 * Converts identifier strings to Identifier by exact parameterName match and back. Unknown strings
 * decode to UNKNOWN, which then encodes as UNKNOWN's parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.config.model.Identifier

class IdentifierAdapter {

    @FromJson
    fun fromJson(string: String): Identifier {
        return Identifier.values().find {
            it.parameterName == string
        } ?: Identifier.UNKNOWN
    }

    @ToJson
    fun toJson(identifier: Identifier) = identifier.parameterName

}

/*
 * Converts PreferredContentMode to and from JSON strings by matching each constant's
 * parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.PreferredContentMode

class PreferredContentModeAdapter {
    @FromJson
    fun fromJson(string: String): PreferredContentMode =
        PreferredContentMode.values().find { it.parameterName == string } ?: PreferredContentMode.NONE

    @ToJson
    fun toJson(preferredContentMode: PreferredContentMode): String = preferredContentMode.parameterName
}

/*
 * Converts Wing.WingType to and from JSON strings by matching parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.Wing

class WingTypeAdapter {
    @FromJson
    fun fromJson(string: String): Wing.WingType = Wing.WingType.values().find { it.parameterName == string } ?: Wing.WingType.UNSUPPORTED

    @ToJson
    fun toJson(wingType: Wing.WingType): String = wingType.parameterName
}

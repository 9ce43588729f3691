/*
 * Pairs a decoded label with a WingType. Both Wing and WingType are Serializable, and each type
 * carries the parameter name it maps to.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Wing(
    @Json(name = "label")
    val label: String,

    @Json(name = "type")
    val type: WingType
): Serializable {

    enum class WingType(val parameterName: String): Serializable {

        PREMIUM("premium"),

        UNSUPPORTED("")
    }
}

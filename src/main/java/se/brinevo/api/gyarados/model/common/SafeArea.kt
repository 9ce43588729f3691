/*
 * Holds two required integers, width and height, mapped to JSON by name.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SafeArea(
    @Json(name = "width")
    val width: Int,
    @Json(name = "height")
    val height: Int
)

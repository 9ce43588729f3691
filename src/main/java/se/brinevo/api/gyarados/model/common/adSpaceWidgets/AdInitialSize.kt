/*
 * Holds an ad's initial width and height, both required integers.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdInitialSize(
    @Json(name = "width")
    val width: Int,

    @Json(name = "height")
    val height: Int,
)

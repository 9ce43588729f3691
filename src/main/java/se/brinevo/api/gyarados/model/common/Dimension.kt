/*
 * Models a required width and height with an optional safeArea and allowScaleUp; an absent
 * allowScaleUp becomes false while an explicit JSON null stays null.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Dimension(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
    @Json(name = "safeArea") val safeArea: SafeArea? = null,
    @Json(name = "allowScaleUp") val allowScaleUp: Boolean? = false

)

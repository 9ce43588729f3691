/*
 * Moshi-serialized push tag; isDefault (JSON key "default") and subtitle have constructor
 * defaults, which its adapter tracks with a bit mask.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushTag (
    @Json(name = "tag") val tag: String,
    @Json(name = "title") val title: String,
    @Json(name = "default") val isDefault: Boolean = false,
    @Json(name = "replace") val replace: List<String>?,
    @Json(name = "subtitle") val subtitle: String? = null
)

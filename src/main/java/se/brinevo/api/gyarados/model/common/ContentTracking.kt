/*
 * Data class grouping optional tracking strings with an impression and a click, serialized through
 * a Moshi-generated adapter. Every property has a default, so it can be built with no arguments.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * id gets a fresh random UUID string whenever the constructor runs without one. As a result, two
 * instances built from the same other values differ in id and compare unequal.
 */
@JsonClass(generateAdapter = true)
data class ContentTracking(
    @Json(name = "category") val category: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "action") val action: String? = null,
    @Json(name = "entryPoint") val entryPoint: String? = null,
    @Json(name = "impression") val impression: Impression? = null,
    @Json(name = "click") val click: Click? = null,
    val id: String = UUID.randomUUID().toString(),
)

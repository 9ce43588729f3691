/*
 * Holds two optional string lists, allowedNavigations and excludedHistoryPaths, each null when its
 * JSON key is absent.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InternalWebSettings(
    @Json(name = "allowedNavigations")
    val allowedNavigations: List<String>? = null,
    @Json(name = "excludedHistoryPaths")
    val excludedHistoryPaths: List<String>? = null
)

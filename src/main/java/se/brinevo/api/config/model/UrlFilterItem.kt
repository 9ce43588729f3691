/*
 * Describes one filter entry by scheme, host and path, each of which may be null; only path can be
 * reassigned.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlFilterItem(
    @Json(name = "scheme") val scheme: String?,
    @Json(name = "host") val host: String?,
    @Json(name = "path") var path: String?
)

/*
 * Wraps one required string, mapped to and from the JSON key context.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleAnalytics(
        @Json(name = "context") val pageType: String
)

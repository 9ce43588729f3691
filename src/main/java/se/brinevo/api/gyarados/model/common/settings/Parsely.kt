/*
 * Holds a list of tag strings, which is empty when none are given.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Parsely(
        @Json(name = "tags") val tags: List<String> = emptyList()
)

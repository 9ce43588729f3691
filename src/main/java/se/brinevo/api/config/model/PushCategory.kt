/*
 * Holds the list of PushTag entries that make up one push category.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PushCategory(
    @Json(name = "pushTags")
    val pushTags: List<PushTag>,
)

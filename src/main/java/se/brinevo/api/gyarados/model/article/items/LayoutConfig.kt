/*
 * Wraps an optional Card; card may be null and has no default.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LayoutConfig(
        val card: Card?,
)

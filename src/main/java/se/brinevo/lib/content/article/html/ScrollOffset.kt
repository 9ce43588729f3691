/*
 * Moshi model holding the integer offsetTop value parsed from JSON.
 */
package se.brinevo.lib.content.article.html

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScrollOffset(
    @param:Json(name = "offsetTop") val offsetTop: Int,
)

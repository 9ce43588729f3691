/*
 * Holds menu items, and the list defaults to empty when no items are given.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuTheme(
    @Json(name = "items") val items: List<MenuItem> = emptyList()
)

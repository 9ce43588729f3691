/*
 * Top-level menu payload holding a required list of MenuSection entries.
 */
package se.brinevo.api.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Menu(
    @Json(name = "items") val items: List<MenuSection>
)

/*
 * Menu entry with a required title and link, read from the JSON members "title" and "link", and
 * usable as a ListItem.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class MenuItem(
    @Json(name = "title") val title: String,
    @Json(name = "link") val link: Link
) : ListItem

/*
 * Holds a button's title and its Link, both required, under the JSON keys title and link.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class ButtonData(
        @Json(name = "title")
        val title: String,

        @Json(name = "link")
        val link: Link
)

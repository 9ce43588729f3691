/*
 * Holds a search string and its list of teasers, both required. Optional text and an optional icon
 * can be shown when the list is empty.
 */
package se.brinevo.api.gyarados.model.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.tag.TagPageTeaser

@JsonClass(generateAdapter = true)
data class SearchPage(
    @Json(name = "search")
    val search: String,
    @Json(name = "searchResult")
    val searchResult: List<TagPageTeaser>,
    @Json(name = "emptyText")
    val emptyText: String?,
    @Json(name = "emptyIcon")
    val emptyIcon: EmptyIcon?
)

/*
 * Wraps a JSON items array as a list of TagPageTeaser entries so it can serve as a TagPageItem.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagPageTeasers(
    @Json(name = "items")
    val items: List<TagPageTeaser>,
) : TagPageItem {
    companion object {
        const val TYPE = "tag-page-teasers"
    }
}

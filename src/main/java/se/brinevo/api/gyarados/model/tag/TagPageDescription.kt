/*
 * A tag page item whose body is an ordered list of styled text entries, stored under the JSON key
 * items.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.styledText.StyledText

@JsonClass(generateAdapter = true)
data class TagPageDescription(
    @Json(name = "items") val items: List<StyledText>,
) : TagPageItem {
    companion object {
        const val TYPE = "tag-page-description"
    }
}

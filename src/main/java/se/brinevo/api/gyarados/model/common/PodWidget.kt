/*
 * Wraps a PodPlayer payload with a type string that defaults to TYPE, and counts as an
 * EmbedWidgetVariation wherever that interface is expected.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.pod.PodPlayer

@JsonClass(generateAdapter = true)
data class PodWidget(
    @Json(name = "content")
    val content: PodPlayer,
    @Json(name = "type")
    val type: String? = TYPE
) : EmbedWidgetVariation {
    companion object {
        const val TYPE = "podcast-widget"
    }
}

/*
 * Holds text with optional styling entities, an alignment defaulting to NONE, and a mutable type
 * that is set after construction instead of through the constructor.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag

@JsonClass(generateAdapter = true)
data class StyledText(
    @Json(name = "text") override val text: String,
    @Json(name = "entities") override val entities: List<TextEntity>?,
    @Json(name = "textAlignment") override val textAlignment: TextAlignment = TextAlignment.NONE
) : TextWithStyle {
    override var type: HtmlTag.Type = HtmlTag.Type.NONE

    /**
     * Each alignment carries a parameter string, and the one for NONE is empty.
     */
    enum class TextAlignment(val parameterName: String) {
        LEFT("left"), CENTER("center"), RIGHT("right"), NONE("")
    }
}

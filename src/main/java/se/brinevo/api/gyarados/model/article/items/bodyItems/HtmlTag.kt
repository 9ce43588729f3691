/*
 * Models a text block body item whose kind is one of the enum tags below. It carries text,
 * optional entities and an alignment that defaults to NONE, and through TextWithStyle it exposes
 * these styling fields.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextWithStyle

@JsonClass(generateAdapter = true)
data class HtmlTag(
    @Json(name = "type")
    override val type: Type,
    @Json(name = "text")
    override val text: String,
    @Json(name = "entities")
    override var entities: List<TextEntity>?,
    @Json(name = "textAlignment")
    override val textAlignment: StyledText.TextAlignment = StyledText.TextAlignment.NONE
) : ArticleBodyItem, TextWithStyle {

    /**
     * parameterName holds the lowercase tag string for each constant, for example H2 maps to "h2".
     */
    enum class Type(val parameterName: String) {
        P("p"),
        H1("h1"),
        H2("h2"),
        H3("h3"),
        H4("h4"),
        H5("h5"),
        H6("h6"),
        BLOCKQUOTE("blockquote"),
        NONE("none");
    }

    companion object {
        /**
         * Built once when the companion is initialized: the tag strings in declaration order, from
         * "p" through "h6", then "blockquote", then "none".
         */
        val TYPES = Type.values().map { it.parameterName }
    }
}

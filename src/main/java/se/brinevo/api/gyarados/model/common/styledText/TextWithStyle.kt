/*
 * Read-only view of styled text: tag type, text, alignment and optional style entities.
 */
package se.brinevo.api.gyarados.model.common.styledText

import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag

interface TextWithStyle {
    val type : HtmlTag.Type
    val text : String
    val textAlignment : StyledText.TextAlignment
    val entities : List<TextEntity>?
}

/*
 * Holds a card's top and bottom layouts, each one of seven CardLayout constants and MIDDLE by
 * default; each constant also carries a parameterName string.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Card(
        @Json(name = "top") var top: CardLayout = CardLayout.MIDDLE,
        @Json(name = "bottom") var bottom: CardLayout = CardLayout.MIDDLE,
) {
    enum class CardLayout(val parameterName: String) {
        START("start"),
        ARTICLE_START("article-start"),
        MIDDLE("middle"),
        MIDDLE_END("middleEnd"),
        MIDDLE_START("middleStart"),
        END("end"),
        NONE("none")
    }

}

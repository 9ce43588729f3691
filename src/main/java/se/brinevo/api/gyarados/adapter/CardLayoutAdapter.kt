/*
 * Converts card layout strings to Card.CardLayout by exact parameterName match and back. Unknown
 * strings decode to NONE, which then encodes as NONE's parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.article.items.Card

class CardLayoutAdapter {

    @FromJson
    fun fromJson(string: String): Card.CardLayout {
        return Card.CardLayout.values().find {
            it.parameterName == string
        } ?: Card.CardLayout.NONE
    }

    @ToJson
    fun toJson(cardLayout: Card.CardLayout) = cardLayout.parameterName

}

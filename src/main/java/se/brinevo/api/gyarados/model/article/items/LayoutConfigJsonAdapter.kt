/*
 * Converts LayoutConfig to and from a JSON object with a single "card" key, and hands the nested
 * object to a Card adapter taken from Moshi. card is nullable and has no default, so an absent key
 * and an explicit JSON null both give a null card. That is why no bitmask or reflective
 * constructor is needed.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class LayoutConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LayoutConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("card")

    private val nullableCardAdapter: JsonAdapter<Card?> = moshi.adapter<Card?>(Card::class.java,
            emptySet(), "card")

    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter").append('(').append("LayoutConfig").append(')')
    }

    public override fun fromJson(reader: JsonReader): LayoutConfig {
        var card: Card? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result is accepted as is. If "card" appears more than once, the last
                // value wins.
                0 -> card = nullableCardAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LayoutConfig(
            card = card
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LayoutConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("card")
        // The "card" name is passed to the writer even when card is null.
        nullableCardAdapter.toJson(writer, value_.card)
        writer.endObject()
    }
}

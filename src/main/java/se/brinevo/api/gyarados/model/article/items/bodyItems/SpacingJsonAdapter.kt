/*
 * Reads any JSON object into a new Spacing and writes every Spacing as an empty object, so no
 * input key changes the result.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SpacingJsonAdapter(
    @Suppress("UNUSED_PARAMETER")
    moshi: Moshi,
) : JsonAdapter<Spacing>() {
    /**
     * The table is empty, so selectName returns -1 for every key, and each name and value is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): Spacing {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Spacing has no constructor parameters; type always comes from its initializer.
        return Spacing()
    }

    override fun toJson(writer: JsonWriter, value_: Spacing?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Only an empty object is written, so the type property never appears in the output.
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Spacing)".toString()
}

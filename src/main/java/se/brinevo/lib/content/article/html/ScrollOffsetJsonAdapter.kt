/*
 * Converts ScrollOffset to and from a JSON object with a single integer field, offsetTop, and
 * hands the number itself to Moshi's int adapter. Reading walks every name, keeps the last
 * offsetTop value and skips unknown names. It then fails if offsetTop was absent or null. Writing
 * rejects a null object and emits only that one field.
 */
package se.brinevo.lib.content.article.html

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScrollOffsetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScrollOffset>() {
    private val options: JsonReader.Options = JsonReader.Options.of("offsetTop")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "offsetTop")

    override fun fromJson(reader: JsonReader): ScrollOffset {
        var offsetTop: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for offsetTop, which is its index in options, and -1 for any
            // other name.
            when (reader.selectName(options)) {
                0 -> {
                    offsetTop = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offsetTop",
                            "offsetTop", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"other":1} reaches this point with offsetTop still null, so a
        // missing-property error is thrown.
        return ScrollOffset(
            offsetTop = offsetTop ?: throw Util.missingProperty("offsetTop", "offsetTop",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ScrollOffset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offsetTop")
        intAdapter.toJson(writer, value_.offsetTop)
        writer.endObject()
    }

    /**
     * The capacity of 34 equals the length of "GeneratedJsonAdapter(ScrollOffset)": 21 plus 12
     * plus 1.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ScrollOffset").append(')')
        }
}

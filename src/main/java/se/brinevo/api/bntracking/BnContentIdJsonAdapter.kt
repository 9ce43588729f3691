/*
 * Converts BnContentId to and from a JSON object with the keys "value" and "system" using Moshi.
 * fromJson matches each name against a fixed options table, keeps the last value seen for a
 * repeated key and skips unknown keys, then builds the object once the object ends. toJson writes
 * both keys in the same fixed order. "system" must be present and non-null, while "value" may be
 * null or absent.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnContentIdJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnContentId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value",
        "system")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "value")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "system")

    /**
     * Capacity 33 is the exact length of "GeneratedJsonAdapter(BnContentId)", which is 21 + 11 + 1
     * characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BnContentId").append(')')
    }

    override fun fromJson(reader: JsonReader): BnContentId = reader.run {
        var value_: String? = null
        var system: String? = null

        beginObject()
        while (hasNext()) {
            when (reader.selectName(options)) {
                0 -> value_ = nullableStringAdapter.fromJson(reader)
                // A JSON null for "system" fails here at once, while a missing "system" key is
                // only reported when the object is built.
                1 -> system = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system",
                        "system", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        endObject()


        BnContentId(
                value = value_,
                system = system ?: throw Util.missingProperty("system", "system", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnContentId?) {
        // A null input is rejected with an exception instead of being written as JSON null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.name("system")
        stringAdapter.toJson(writer, value_.system)
        writer.endObject()
    }
}

/*
 * Reads and writes BnAd as a JSON object with the required string fields type and index. Parsing
 * matches each name against a fixed options table and skips unknown names. It throws if either
 * field is null or absent. Writing rejects a null BnAd and emits both fields in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BnAdJsonAdapter(moshi: Moshi) : JsonAdapter<BnAd>() {

    /**
     * selectName returns the position in this list: 0 for type and 1 for index, the cases handled
     * in fromJson.
     */
    private val options = JsonReader.Options.of("type", "index")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * The capacity is the exact length of the result: 21 for "GeneratedJsonAdapter(", 4 for "BnAd"
     * and 1 for ")", which makes 26.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("BnAd").append(')')
    }

    override fun fromJson(reader: JsonReader): BnAd {
        var type: String? = null
        var index: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, which is separate from a key that
                // never appears and is caught after the loop.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> index = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("index", "index", reader)
                -1 -> {
                    // Unknown property: skip its name and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are only detected once the whole object is read; for example,
        // {"type":"banner"} throws missingProperty for index.
        return BnAd(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            index = index ?: throw Util.missingProperty("index", "index", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnAd?) {
        if (value_ == null) {
            // To write a nullable BnAd, wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("index")
        stringAdapter.toJson(writer, value_.index)
        writer.endObject()
    }
}

/*
 * Reads and writes BnParam as a JSON object with a string key and a free-form value. The key goes
 * through Moshi's String adapter and the value through its Object adapter. As a result, value may
 * hold a string, number, boolean, list or map. Either member being null or absent makes fromJson
 * throw.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class BnParamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnParam>() {

    /**
     * Index 0 is key and index 1 is value, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "key",
            "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "key")

    /**
     * The Object adapter reads every JSON number as a Double, so {"key":"n","value":3} yields
     * value 3.0. On write, it chooses an adapter from the value's runtime class.
     */
    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java,
            emptySet(), "value")

    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(BnParam)") }

    override fun fromJson(reader: JsonReader): BnParam {
        var key: String? = null
        var value: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    key = stringAdapter.fromJson(reader)
                    if (key == null) {
                        throw Util.unexpectedNull("key", "key", reader)
                    }
                }
                1 -> {
                    value = anyAdapter.fromJson(reader)
                    if (value == null) {
                        // Error messages report the property as value__, while the JSON key is
                        // value.
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Only after the closing brace is it known whether both members appeared; a duplicate key
        // keeps its last value.
        reader.endObject()
        if (key == null) {
            throw Util.missingProperty("key", "key", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        return BnParam(
                key = key,
                value = value
        )
    }

    /**
     * A null BnParam is rejected here; wrapping with nullSafe() writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: BnParam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("value")
        anyAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}

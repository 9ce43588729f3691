/*
 * Reads and writes BnApp as a JSON object with the required string fields id, name and version.
 * Parsing loops over the object's names, matches each against a fixed options table and skips
 * unknown ones. A field that is null throws inside the loop, and a field that is absent throws
 * once the object is closed. Writing rejects a null BnApp and emits the three fields in a fixed
 * order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BnAppJsonAdapter(moshi: Moshi) : JsonAdapter<BnApp>() {

    /**
     * The positions 0, 1 and 2 in this list are the cases matched in fromJson, so reordering these
     * names would swap the fields.
     */
    private val options = JsonReader.Options.of("id", "name", "version")

    /**
     * One String adapter serves all three fields, even though it was requested under the name id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The capacity is 21 for "GeneratedJsonAdapter(", 5 for "BnApp" and 1 for ")", which makes 27.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("BnApp").append(')')
    }

    override fun fromJson(reader: JsonReader): BnApp {
        var id: String? = null
        var name: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; for example, {"id":"a","id":"b",...}
            // keeps "b".
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("version", "version", reader)
                -1 -> {
                    // Unknown property: skip its name and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field is checked only after the object closes; for example, {"id":"a","name":"b"}
        // throws missingProperty for version.
        return BnApp(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnApp?) {
        // To write a nullable BnApp, wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}

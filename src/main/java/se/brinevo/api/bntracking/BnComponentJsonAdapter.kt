/*
 * Reads and writes BnComponent as a JSON object with the keys position, name, index and type.
 * fromJson accepts the keys in any order, maps each one to an index through options, keeps the
 * values in locals and builds the component once the object closes. Unknown keys are skipped along
 * with their values. toJson writes all four keys in a fixed order and sends the three optional
 * fields through one shared nullable string adapter.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnComponentJsonAdapter(moshi: Moshi) : JsonAdapter<BnComponent>() {
    /**
     * The indices 0 to 3 in the when below follow this order exactly, so reordering the names
     * would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("position", "name", "index", "type")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "position")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(BnComponent)"

    override fun fromJson(reader: JsonReader): BnComponent {
        var position: String? = null
        var name: String? = null
        var index: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> position = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for name throws here, while a missing name key is caught
                // only after the loop.
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> index = nullableStringAdapter.fromJson(reader)
                3 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BnComponent(position, name ?: throw Util.missingProperty("name", "name", reader), index, type)
    }

    override fun toJson(writer: JsonWriter, value: BnComponent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("position")
        nullableStringAdapter.toJson(writer, value.position)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("index")
        nullableStringAdapter.toJson(writer, value.index)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}

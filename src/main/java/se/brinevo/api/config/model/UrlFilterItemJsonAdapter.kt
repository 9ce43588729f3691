/*
 * Converts UrlFilterItem to and from a JSON object with the keys scheme, host and path. All three
 * go through one nullable String adapter taken from the Moshi instance at construction. fromJson
 * reads the object in one pass, ignores other keys and keeps the last value seen for a repeated
 * key. toJson always emits all three names and leaves null handling to the writer.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlFilterItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UrlFilterItem>() {
    /**
     * The index order here must match the when branches in fromJson (0 scheme, 1 host, 2 path);
     * reordering one without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("scheme", "host", "path")

    /**
     * This single adapter is used for all three fields, even though it is created with the name
     * scheme.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "scheme")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("UrlFilterItem").append(')')
    }

    override fun fromJson(reader: JsonReader): UrlFilterItem {
        var scheme: String? = null
        var host: String? = null
        var path: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> scheme = nullableStringAdapter.fromJson(reader)
                1 -> host = nullableStringAdapter.fromJson(reader)
                2 -> path = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value of the unmatched key, including nested
                    // arrays or objects, so hasNext and selectName resume at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys stay null and no field is required, so an empty object {} gives an item with
        // all three fields null.
        return UrlFilterItem(
            scheme = scheme,
            host = host,
            path = path,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UrlFilterItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scheme")
        nullableStringAdapter.toJson(writer, value_.scheme)
        writer.name("host")
        nullableStringAdapter.toJson(writer, value_.host)
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.endObject()
    }
}

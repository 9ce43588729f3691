/*
 * Maps BnPlaylist to a JSON object with id and name strings and back. fromJson accepts the two
 * keys in any order, ignores unknown keys and rejects null or missing ones before building the
 * object. toJson emits id and then name.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class BnPlaylistJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnPlaylist>() {

    /**
     * Position decides the branch: id is 0 and name is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(BnPlaylist)") }

    /**
     * For {"name":"a","extra":1,"id":"7"}, extra is skipped and the result is BnPlaylist("7","a").
     * Dropping id would make it fail with missingProperty after the loop.
     */
    override fun fromJson(reader: JsonReader): BnPlaylist {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // This drops the unknown key's value, however deeply nested, before the next
                    // hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        return BnPlaylist(
                id = id,
                name = name
        )
    }

    /**
     * Null input throws instead of producing JSON null; use nullSafe() when null must be written.
     */
    override fun toJson(writer: JsonWriter, value_: BnPlaylist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}

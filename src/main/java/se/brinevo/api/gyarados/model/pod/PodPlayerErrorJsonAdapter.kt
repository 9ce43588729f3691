/*
 * Converts PodPlayerError to and from a JSON object with the keys error and link. fromJson matches
 * each key against options and reads its value with the shared String or Link adapter. It builds
 * the object only after endObject. toJson writes both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.pod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class PodPlayerErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PodPlayerError>() {
    /**
     * selectName returns a key's index in this list, so this order must match the when branches in
     * fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "error")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(
        Link::class.java, emptySet(),
        "link")

    /**
     * Capacity 36 is the exact label length: 21 for "GeneratedJsonAdapter(", 14 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PodPlayerError").append(')')
    }

    override fun fromJson(reader: JsonReader): PodPlayerError {
        var error: String? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null fails here through unexpectedNull, while an absent key
                // fails later through missingProperty; a repeated key keeps its last value.
                0 -> error = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("error", "error", reader)

                1 -> link = this.linkAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PodPlayerError(
                error = error ?: throw Util.missingProperty("error", "error", reader),
                link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PodPlayerError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        this.stringAdapter.toJson(writer, value_.error)
        writer.name("link")
        this.linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}

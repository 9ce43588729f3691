/*
 * Converts AdInitialSize to and from JSON for Moshi. fromJson reads width and height through one
 * shared Int adapter and skips unknown keys, then requires both values. toJson always writes width
 * and then height.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdInitialSizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdInitialSize>() {
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

    /**
     * The same adapter also reads height; the width argument is only the label passed to the
     * lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "width")

    /**
     * Capacity 35 is the exact length of GeneratedJsonAdapter(AdInitialSize).
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AdInitialSize").append(')')
    }

    override fun fromJson(reader: JsonReader): AdInitialSize {
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws at once; a repeated key keeps the last value read.
                0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                    "width", reader)
                1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                    "height", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Neither property has a default, so a missing key throws here instead; for example,
        // {"width":300} fails on height.
        return AdInitialSize(
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    /**
     * A null value is rejected; wrap the adapter with nullSafe to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: AdInitialSize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}

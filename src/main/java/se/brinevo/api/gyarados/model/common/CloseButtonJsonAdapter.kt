/*
 * Reads and writes CloseButton as a JSON object with one required string key, assetIdentifier, and
 * ignores any other keys on input. A missing key throws missingProperty and an explicit null
 * throws unexpectedNull. Writing a null CloseButton throws unless the adapter is wrapped with
 * nullSafe().
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CloseButtonJsonAdapter(moshi: Moshi) : JsonAdapter<CloseButton>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("assetIdentifier")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "assetIdentifier"
    )

    /**
     * The capacity of 33 matches the length of the fixed text.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(CloseButton)")
    }

    override fun fromJson(reader: JsonReader): CloseButton {
        reader.beginObject()
        var assetIdentifier: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is not consumed by selectName, so it is skipped together
                    // with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                // If the key repeats, the last value wins, but a null in any occurrence throws.
                0 -> assetIdentifier = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("assetIdentifier", "assetIdentifier", reader)
            }
        }
        reader.endObject()
        return CloseButton(
            assetIdentifier = assetIdentifier
                    ?: throw Util.missingProperty("assetIdentifier", "assetIdentifier", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CloseButton?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("assetIdentifier")
        stringAdapter.toJson(writer, value_.assetIdentifier)
        writer.endObject()
    }
}

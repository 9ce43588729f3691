/*
 * Converts DescriptionListItem to and from a JSON object with the keys "assetIdentifier" and
 * "text", reading both through one String adapter. Neither property has a default, so fromJson
 * collects the values into nullable locals and then builds the object directly, with no bitmask
 * and no reflection. Unknown keys are skipped, and a repeated key keeps its last value.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DescriptionListItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DescriptionListItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("assetIdentifier", "text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "assetIdentifier")

    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter").append('(').append("DescriptionListItem").append(')')
    }

    public override fun fromJson(reader: JsonReader): DescriptionListItem {
        var assetIdentifier: String? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull here; a key that never appears is
                // reported differently, after the loop.
                0 -> assetIdentifier = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("assetIdentifier", "assetIdentifier", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only after endObject, so the whole object is consumed before
        // missingProperty is thrown. If both keys are absent, the error names assetIdentifier
        // because it is checked first.
        return DescriptionListItem(
            assetIdentifier = assetIdentifier ?:
                    throw Util.missingProperty("assetIdentifier", "assetIdentifier", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * Writes both keys in a fixed order. A null item throws, so a caller that needs null output
     * must wrap this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: DescriptionListItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetIdentifier")
        stringAdapter.toJson(writer, value_.assetIdentifier)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}

/*
 * Reads and writes PushCategory as a JSON object with the single required key pushTags. fromJson
 * scans the object, decodes that key as a list and skips any other key. toJson writes the list
 * back under the same key.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushCategoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PushCategory>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pushTags")

    /**
     * The adapter is built from a parameterized List<PushTag> type, so each element is decoded by
     * whichever adapter this Moshi instance has for PushTag.
     */
    private val listOfPushTagAdapter: JsonAdapter<List<PushTag>> = moshi.adapter<List<PushTag>>(Types.newParameterizedType(List::class.java,
        PushTag::class.java), emptySet(), "pushTags")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PushCategory").append(')')
    }

    override fun fromJson(reader: JsonReader): PushCategory {
        var pushTags: List<PushTag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here is rejected at once. An absent key is only caught after
                // endObject, by the missing-property check. An empty array [] is accepted and
                // gives an empty list.
                0 -> pushTags = listOfPushTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushTags",
                        "pushTags", reader)
            }
        }
        reader.endObject()
        return PushCategory(
            pushTags = pushTags ?: throw Util.missingProperty("pushTags", "pushTags", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PushCategory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("pushTags")
        listOfPushTagAdapter.toJson(writer, value.pushTags)

        writer.endObject()
    }
}

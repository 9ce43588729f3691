/*
 * Converts TagPageDescription to and from a JSON object with one required key, items, and hands
 * the list itself to the adapter Moshi builds for List<StyledText>. While reading, the field is
 * held in a nullable local as the object is walked, and it is checked only once the object closes.
 * Writing emits the same single key.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.styledText.StyledText

class TagPageDescriptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagPageDescription>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfStyledTextAdapter: JsonAdapter<List<StyledText>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StyledText::class.java),
            emptySet(),
            "items",
        )

    override fun fromJson(reader: JsonReader): TagPageDescription {
        var items: List<StyledText>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null items value fails here. If items appears twice, the later
                // value replaces the earlier one.
                0 -> items = listOfStyledTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is reached only after endObject, so an absent items key fails with missingProperty
        // once the whole object has been consumed.
        return TagPageDescription(
            items = items ?: throw Util.missingProperty("items", "items", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TagPageDescription?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfStyledTextAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    /**
     * The capacity 40 equals the 21 characters of the prefix, plus 18 for the class name, plus the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("TagPageDescription").append(')') }
}

/*
 * Converts DynamicContentPlaceholder to and from JSON with Moshi. Reading picks out the text key,
 * skips every other key and builds the object. Writing emits a single text entry.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * [JsonAdapter] for [DynamicContentPlaceholder].
 */
@Suppress("RedundantVisibilityModifier")
internal class DynamicContentPlaceholderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicContentPlaceholder>() {
    /**
     * Only text is known, so selectName yields 0 for it and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "text")

    override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(DynamicContentPlaceholder)") }

    override fun fromJson(reader: JsonReader): DynamicContentPlaceholder {
        var text: String? = null
        reader.run {
          beginObject()
          while (hasNext()) {
            when (selectName(options)) {
              0 -> {
                text = stringAdapter.fromJson(this)
                // An explicit JSON null for text throws here, while a missing key throws below; a
                // repeated key keeps the last value read.
                if (text == null) {
                  throw unexpectedNull("text", "text", this)
                }
              }
              -1 -> {
                // Unknown name, skip it.
                skipName()
                skipValue()
              }
            }
          }
          endObject()
        }
        // No parameter has a default, so the constructor is called directly, with no mask or
        // reflection.
        return DynamicContentPlaceholder(
            text = text ?: throw missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DynamicContentPlaceholder?) {
        // Null is refused rather than written; wrapping with nullSafe() allows it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("text")
            stringAdapter.toJson(this, value_.text)
            endObject()
        }
    }
}

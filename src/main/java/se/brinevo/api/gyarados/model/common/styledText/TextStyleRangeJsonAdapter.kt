/*
 * Reads and writes TextStyleRange as a JSON object with the integer keys offset and length,
 * through one Int adapter shared by both fields. Reading ignores unknown keys and requires both
 * fields, while writing always emits both.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TextStyleRangeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TextStyleRange>() {
  private val options: JsonReader.Options = JsonReader.Options.of("offset", "length")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "offset")

  override fun toString(): String = "GeneratedJsonAdapter(TextStyleRange)"

  override fun fromJson(reader: JsonReader): TextStyleRange {
    var offset: Int? = null
    var length: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys (-1) are skipped together with their values; if a key repeats, the last value
      // wins.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset",
            reader)
        1 -> length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length",
            reader)
      }
    }
    reader.endObject()
    // A missing key fails here with missingProperty, while an explicit null has already failed
    // inside the loop with unexpectedNull; for example, an object with only offset 3 throws for
    // length.
    return TextStyleRange(
        offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
        length = length ?: throw Util.missingProperty("length", "length", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TextStyleRange?) {
    // Null is rejected; callers that need null must wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offset")
    intAdapter.toJson(writer, value.offset)
    writer.name("length")
    intAdapter.toJson(writer, value.length)
    writer.endObject()
  }
}

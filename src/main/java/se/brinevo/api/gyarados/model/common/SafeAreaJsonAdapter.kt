/*
 * Converts SafeArea to and from JSON for Moshi, with both fields required. Neither property has a
 * default, so fromJson needs no mask or reflective constructor. It collects the values in one
 * pass, skips unknown keys and calls the constructor directly, and toJson writes width then
 * height.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** ktlint-disable */
// @formatter:off
@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "NULLABLE_PROPERTY_TYPE",
    "USELESS_CAST"
)
class SafeAreaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SafeArea>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

  /**
   * One Int adapter serves both width and height.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "width")

  /**
   * 30 is the exact length of GeneratedJsonAdapter(SafeArea).
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("SafeArea").append(')') }

  override fun fromJson(reader: JsonReader): SafeArea {
    // Nullable locals let null mean the key was never seen, which missingProperty reports after
    // endObject.
    var width: Int? = null
    var height: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for width or height throws rather than falling back to zero.
        0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SafeArea(
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SafeArea?) {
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

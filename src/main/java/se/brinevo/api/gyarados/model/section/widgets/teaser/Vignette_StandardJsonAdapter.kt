/*
 * Reads and writes Vignette.Standard as a JSON object holding one required string under the key
 * value. Unknown keys are skipped on read. A null or missing value throws. Writing emits only the
 * value key.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Vignette_StandardJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Vignette.Standard>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  /**
   * The capacity of 39 is 21 for the prefix, plus 17 for Vignette.Standard, plus 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("Vignette.Standard").append(')')
  }

  override fun fromJson(reader: JsonReader): Vignette.Standard {
    var value__: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The first name given to unexpectedNull is the local variable value__, while the second
        // is the JSON key value. Errors therefore show both.
        0 -> value__ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
            "value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"value": "x"} gives Standard("x"). {} throws missingProperty here.
    return Vignette.Standard(
        value = value__ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Vignette.Standard?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}

/*
 * Reads and writes Vignette.Text as a JSON object with two required keys: text, a string, and
 * backgroundColor, which is handed to the adapter Moshi supplies for Vignette.Text.Color. fromJson
 * collects both keys in any order in one pass and skips unknown names. It builds the object after
 * endObject, checking text before backgroundColor. toJson writes text and then backgroundColor.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Vignette_TextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Vignette.Text>() {
  /**
   * Index 0 is text and index 1 is backgroundColor, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "backgroundColor")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val colorAdapter: JsonAdapter<Vignette.Text.Color> = moshi.adapter(
      Vignette.Text.Color::class.java, emptySet(), "backgroundColor")

  /**
   * The capacity of 35 is 21 for the prefix, plus 13 for Vignette.Text, plus 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("Vignette.Text").append(')')
  }

  override fun fromJson(reader: JsonReader): Vignette.Text {
    var text: String? = null
    var backgroundColor: Vignette.Text.Color? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        // The colour is parsed entirely by colorAdapter. Only a JSON null is rejected here.
        1 -> backgroundColor = colorAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Because text is checked first, an empty object reports the missing text rather than the
    // missing backgroundColor.
    return Vignette.Text(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        backgroundColor = backgroundColor ?: throw Util.missingProperty("backgroundColor",
            "backgroundColor", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Vignette.Text?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("backgroundColor")
    // The colour is written through the same colorAdapter that reads it, so output can be parsed
    // again by this adapter.
    colorAdapter.toJson(writer, value_.backgroundColor)
    writer.endObject()
  }
}

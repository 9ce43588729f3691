/*
 * Converts ColorModeObject to and from a JSON object. The identifier goes through a string
 * delegate, and both colours go through delegates that Moshi resolves for the HexColor qualifier.
 * fromJson collects fields in nullable locals and then enforces the required ones. A JSON null for
 * identifier or lightMode fails at once, while a missing key fails only after the object closes.
 * darkMode may be null or absent. toJson writes the three names in a fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class ColorModeObjectJsonAdapter(moshi: Moshi) : JsonAdapter<ColorModeObject>() {
  /**
   * The name order gives the indices 0, 1 and 2 used by the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("identifier", "darkMode",
      "lightMode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "identifier")

  /**
   * Looked up with the boxed Integer type, so this delegate can yield null for darkMode.
   */
  private val nullableIntAtHexColorAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, setOf(HexColor()), "darkModeColor")

  /**
   * Looked up with the primitive int type because lightMode has no null form in the data class. A
   * null read here is turned into an error below.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, setOf(HexColor()), "lightModeColor")

  override fun toString(): String = buildString(37)

  override fun fromJson(reader: JsonReader): ColorModeObject {
    var identifier: String? = null
    var darkModeColor: Int? = null
    // Kept nullable even though the field is not, so an absent key can be told apart from a value
    // that was read.
    var lightModeColor: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> identifier = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("identifier", "identifier", reader)
        1 -> darkModeColor = nullableIntAtHexColorAdapter.fromJson(reader)
        2 -> lightModeColor = intAtHexColorAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("lightModeColor", "lightMode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"identifier":"a","darkMode":null} gets through the loop but fails here with a
    // missing-property error for lightMode.
    return ColorModeObject(
        identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
        darkModeColor = darkModeColor,
        lightModeColor = lightModeColor ?:
            throw Util.missingProperty("lightModeColor", "lightMode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ColorModeObject?) {
    if (value_ == null) {
      // Only a null top-level value is rejected; darkMode may still be null inside a non-null
      // object.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("identifier")
    stringAdapter.toJson(writer, value_.identifier)
    writer.name("darkMode")
    nullableIntAtHexColorAdapter.toJson(writer, value_.darkModeColor)
    writer.name("lightMode")
    intAtHexColorAdapter.toJson(writer, value_.lightModeColor)
    writer.endObject()
  }

  /**
   * Yields GeneratedJsonAdapter(ColorModeObject), which is 21 + 15 + 1 = 37 characters, the
   * capacity toString passes in.
   */
  private fun buildString(bufferSize: Int): String = StringBuilder(bufferSize).append("GeneratedJsonAdapter(").append("ColorModeObject")
      .append(')').toString()
}

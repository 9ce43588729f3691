/*
 * Converts TextEntity.TextColor to and from a JSON object with the keys range, color and type.
 * Each value is handed to a child adapter that is taken from Moshi at construction. Reading
 * collects the fields in one pass and then picks a constructor based on whether type appeared.
 * Writing emits all three keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.config.adapter.HexColor

internal class TextEntity_TextColorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TextEntity.TextColor>() {
  /**
   * Positions here are the indices that selectName returns, and the when branches below depend on
   * them: 0 is range, 1 is color, 2 is type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("range", "color", "type")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> =
      moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

  /**
   * The HexColor qualifier makes Moshi supply the adapter registered for that annotation rather
   * than the plain Int one.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, setOf(HexColor()), "color")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<TextEntity.TextColor>? = null

  override fun toString(): String = "GeneratedJsonAdapter(TextEntity.TextColor)"

  override fun fromJson(reader: JsonReader): TextEntity.TextColor {
    var range: TextStyleRange? = null
    var color: Int? = null
    var type: String? = null
    // Bits still set mark constructor parameters that take their default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for range or color fails here, while a missing key fails only after the
        // loop, with missingProperty.
        0 -> range = textStyleRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range",
            "range", reader)
        1 -> color = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color",
            "color", reader)
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          // -1 and -5 clears bit value 4, the bit of the third parameter, type, which marks type
          // as supplied even when its JSON value is null.
          mask0 = mask0 and -5
        }
      }
    }
    reader.endObject()
    // -5 means type was read, so the normal constructor suffices; if mask0 is still -1, type is
    // left to its default.
    if (mask0 == -5) {
      return TextEntity.TextColor(
          range = range ?: throw Util.missingProperty("range", "range", reader),
          color = color ?: throw Util.missingProperty("color", "color", reader),
          type = type
      )
    } else {
      // Kotlin's default-argument constructor takes the three parameters, then the bitmask and a
      // marker passed as null; it is found by reflection once and cached in constructorRef.
      val localConstructor: Constructor<TextEntity.TextColor> = constructorRef
          ?: TextEntity.TextColor::class.java.getDeclaredConstructor(TextStyleRange::class.java,
              Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
          }
      return localConstructor.newInstance(
          range ?: throw Util.missingProperty("range", "range", reader),
          color ?: throw Util.missingProperty("color", "color", reader),
          type,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TextEntity.TextColor?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("range")
    textStyleRangeAdapter.toJson(writer, value.range)
    writer.name("color")
    intAtHexColorAdapter.toJson(writer, value.color)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}

/*
 * Converts TextEntity.TextSize to and from a JSON object with the keys range, scale and type, with
 * scale handled by the primitive Float adapter. fromJson reads keys in any order, skips unknown
 * ones, and requires range and scale. type is optional and defaults through the class's own
 * constructor when absent. toJson writes every key, passing type on even when it is null.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class TextEntity_TextSizeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TextEntity.TextSize>() {
  private val options: JsonReader.Options = JsonReader.Options.of("range", "scale", "type")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> =
      moshi.adapter(TextStyleRange::class.java, emptySet(), "range")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "scale")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * Cached reflective constructor, shared across threads through Volatile; a concurrent first use
   * may look it up twice.
   */
  @Volatile
  private var constructorRef: Constructor<TextEntity.TextSize>? = null

  override fun toString(): String = "GeneratedJsonAdapter(TextEntity.TextSize)"

  override fun fromJson(reader: JsonReader): TextEntity.TextSize {
    var range: TextStyleRange? = null
    var scale: Float? = null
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
        0 -> range = textStyleRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range",
            "range", reader)
        // A JSON null for scale throws unexpectedNull rather than leaving scale unset.
        1 -> scale = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scale", "scale",
            reader)
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          // Clearing bit 2 records type as given: mask0 goes from -1 to -5.
          mask0 = mask0 and -5
        }
      }
    }
    reader.endObject()
    // For an object with range and a scale of 1.5 but no type, mask0 stays -1 and the else branch
    // lets the constructor default type; with type present, the plain constructor is used.
    if (mask0 == -5) {
      return TextEntity.TextSize(
          range = range ?: throw Util.missingProperty("range", "range", reader),
          scale = scale ?: throw Util.missingProperty("scale", "scale", reader),
          type = type
      )
    } else {
      val localConstructor: Constructor<TextEntity.TextSize> = constructorRef
          ?: TextEntity.TextSize::class.java.getDeclaredConstructor(TextStyleRange::class.java,
              Float::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
          }
      return localConstructor.newInstance(
          range ?: throw Util.missingProperty("range", "range", reader),
          scale ?: throw Util.missingProperty("scale", "scale", reader),
          type,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TextEntity.TextSize?) {
    // Null input throws; wrap with nullSafe to allow it.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("range")
    textStyleRangeAdapter.toJson(writer, value.range)
    writer.name("scale")
    floatAdapter.toJson(writer, value.scale)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}

/*
 * Converts Dimension to and from JSON with Moshi. fromJson reads each field through its delegate
 * adapter and tracks in a bit mask which defaulted parameters appeared. When both optional fields
 * are present it calls the constructor directly; otherwise it looks up the Kotlin defaults
 * constructor once, caches it, and passes the mask so absent fields take their declared defaults.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DimensionJsonAdapter(moshi: Moshi) : JsonAdapter<Dimension>() {
  /**
   * The order of names fixes the indexes selectName returns below: 0 width, 1 height, 2 safeArea,
   * 3 allowScaleUp.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "safeArea",
      "allowScaleUp")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  private val nullableSafeAreaAdapter: JsonAdapter<SafeArea?> = moshi.adapter(SafeArea::class.java, emptySet(),
      "safeArea")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "allowScaleUp")

  @Volatile
  private var constructorRef: Constructor<Dimension>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Dimension").append(')')
  }

  override fun fromJson(reader: JsonReader): Dimension {
    var width: Int? = null
    var height: Int? = null
    var safeArea: SafeArea? = null
    var allowScaleUp: Boolean? = null
    // Bits stay set for parameters that were absent and take their defaults
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for width or height throws rather than being kept; a repeated key overwrites
        // the earlier value.
        0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
        1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
        2 -> {
          safeArea = nullableSafeAreaAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          allowScaleUp = nullableBooleanAdapter.fromJson(reader)
          // Clearing the bit keeps an explicit null allowScaleUp as null, whereas leaving bit 3
          // set makes the constructor apply false.
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 2 and 3 cleared, meaning both optional fields were seen; with
    // only safeArea present the mask is -5, so the reflective path runs.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Dimension(
          width = width ?: throw Util.missingProperty("width", "width", reader),
          height = height ?: throw Util.missingProperty("height", "height", reader),
          safeArea = safeArea,
          allowScaleUp = allowScaleUp
      )
    }
    // Use the synthetic defaults constructor for the absent parameters
    val localConstructor: Constructor<Dimension> = this.constructorRef
        ?: Dimension::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, SafeArea::class.java, Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the defaults constructor layout: the four fields, the mask, then a null
    // marker slot; width and height are still required here.
    return localConstructor.newInstance(
        width ?: throw Util.missingProperty("width", "width", reader),
        height ?: throw Util.missingProperty("height", "height", reader),
        safeArea,
        allowScaleUp,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Dimension?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    // Null fields are handed to the writer, whose serializeNulls setting decides whether their
    // keys appear.
    writer.name("safeArea")
    nullableSafeAreaAdapter.toJson(writer, value_.safeArea)
    writer.name("allowScaleUp")
    nullableBooleanAdapter.toJson(writer, value_.allowScaleUp)

    writer.endObject()
  }
}

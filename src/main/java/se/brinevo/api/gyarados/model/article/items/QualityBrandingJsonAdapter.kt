/*
 * Converts QualityBranding to and from JSON objects with the keys styledText, type and tracking,
 * passing each value to an adapter taken from the Moshi instance. fromJson accepts the keys in any
 * order and records in a bit mask which of the defaulted properties were present. It then builds
 * the object either directly or through a cached reflective constructor that applies Kotlin
 * defaults for the missing ones. toJson always writes the three keys in this fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class QualityBrandingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QualityBranding>() {
  /**
   * The index order here matches the 0, 1 and 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("styledText", "type", "tracking")

  private val styledTextAdapter: JsonAdapter<StyledText> = moshi.adapter(StyledText::class.java, emptySet(), "styledText")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> = moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  @Volatile
  private var constructorRef: Constructor<QualityBranding>? = null

  override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(QualityBranding)") }

  override fun fromJson(reader: JsonReader): QualityBranding {
    // Starts with all bits set. Bit 1 is cleared when type is read and bit 2 when tracking is
    // read, even if the value read is null.
    var mask = -1
    var styledText: StyledText? = null
    var type: String? = null
    var tracking: ContentTracking? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          styledText = styledTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("styledText", "styledText", reader)
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask = mask and (1.shl(1).inv())
        }
        2 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          mask = mask and (1.shl(2).inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -7 is -1 with bits 1 and 2 cleared, so both keys were present and no defaults are needed.
    // Example: JSON with only styledText and tracking leaves mask at -5, so the reflective path
    // runs and type becomes TYPE; an explicit null type instead stays null.
    if (mask == -7) {
      @Suppress("UNCHECKED_CAST")
      return QualityBranding(
        styledText = styledText ?: throw Util.missingProperty("styledText", "styledText", reader),
        type = type,
        tracking = tracking
      )
    }
    val localConstructorRef = this.constructorRef
    val constructorRef: Constructor<QualityBranding> =
        localConstructorRef ?: QualityBranding::class.java.getDeclaredConstructor(StyledText::class.java, String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return constructorRef.newInstance(styledText ?: throw Util.missingProperty("styledText", "styledText", reader), type, tracking,
        mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: QualityBranding?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styledText")
    styledTextAdapter.toJson(writer, value_.styledText)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}

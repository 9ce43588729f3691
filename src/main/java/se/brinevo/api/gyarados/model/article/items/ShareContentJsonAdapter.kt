/*
 * Reads and writes ShareContent as a JSON object with the keys placement, type and tracking, each
 * value handled by an adapter from the Moshi instance. Unknown keys are skipped. placement must be
 * present and non-null, while the other two may be missing, in which case construction goes
 * through a reflective constructor that takes the presence mask. That constructor is looked up
 * once and kept in a volatile field.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.common.ContentTracking

class ShareContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShareContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("placement", "type", "tracking")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "placement")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> = moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  @Volatile
  private var constructorRef: Constructor<ShareContent>? = null

  override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(ShareContent)") }

  override fun fromJson(reader: JsonReader): ShareContent {
    var mask = -1
    var placement: String? = null
    var type: String? = null
    var tracking: ContentTracking? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here fails at once via unexpectedNull, while a missing key fails after the
          // loop via missingProperty.
          placement = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placement",
              "placement", reader)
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
    // Example: placement and type but no tracking gives -1 with bit 1 cleared, which is -3, so
    // this branch is skipped and tracking takes its default of null.
    if (mask == -7) {
      @Suppress("UNCHECKED_CAST")
      return ShareContent(
        placement = placement ?: throw Util.missingProperty("placement", "placement", reader),
        type = type,
        tracking = tracking
      )
    }
    // Two threads may both look the constructor up before either stores it; each gets an
    // equivalent constructor, so the race only repeats work.
    val localConstructorRef = this.constructorRef
    val constructorRef: Constructor<ShareContent> =
        localConstructorRef ?: ShareContent::class.java.getDeclaredConstructor(String::class.java, String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return constructorRef.newInstance(placement ?: throw Util.missingProperty("placement",
        "placement", reader), type, tracking, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: ShareContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("placement")
    stringAdapter.toJson(writer, value_.placement)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}

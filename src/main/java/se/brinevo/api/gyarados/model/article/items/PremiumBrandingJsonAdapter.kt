/*
 * Converts between a JSON object and PremiumBranding, mapping the "styledText" key to the text
 * property. fromJson reads each known key with its delegate adapter, skips unknown keys and
 * records which defaulted parameters appeared in a bit mask. That mask decides between a direct
 * constructor call and a cached reflective one that supplies defaults.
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

class PremiumBrandingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PremiumBranding>() {
  /**
   * selectName returns the index into this list: 0 is "styledText" (stored as text), 1 is "type",
   * 2 is "tracking".
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("styledText", "type", "tracking")

  private val styledTextAdapter: JsonAdapter<StyledText> = moshi.adapter(StyledText::class.java,
      emptySet(), "text")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  /**
   * Filled lazily by the first fromJson call that lacks an optional key; volatile so other threads
   * see the cached constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PremiumBranding>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PremiumBranding").append(')') }

  override fun fromJson(reader: JsonReader): PremiumBranding {
    var text: StyledText? = null
    var type: String? = null
    var tracking: ContentTracking? = null
    // Bits 1 and 2 stand for type and tracking and are cleared as those keys are read; text has no
    // default, so its bit is never checked.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Present-but-null styledText fails here; a missing one fails after endObject via
            // missingProperty.
            text = styledTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                "styledText", reader)
        }
        1 -> {
            type = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            tracking = nullableContentTrackingAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only taken when both "type" and "tracking" were present. An explicit "type": null therefore
    // gives type null, not "premium-branding".
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PremiumBranding(
          text = text ?: throw Util.missingProperty("text", "styledText", reader),
          type = type,
          tracking = tracking
      )
    }
    // For example, JSON with only "styledText" keeps the mask at -1, so the constructor uses
    // "premium-branding" for type and null for tracking.
    val localConstructor: Constructor<PremiumBranding> = this.constructorRef ?:
        PremiumBranding::class.java.getDeclaredConstructor(StyledText::class.java, String::class.java,
        ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
        text ?: throw Util.missingProperty("text", "styledText", reader),
        type,
        tracking,
        mask0,
        null
    )
  }

  /**
   * A null value throws, and text is always written under "styledText" so the output reads back
   * through fromJson.
   */
  override fun toJson(writer: JsonWriter, value_: PremiumBranding?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styledText")
    styledTextAdapter.toJson(writer, value_.text)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}

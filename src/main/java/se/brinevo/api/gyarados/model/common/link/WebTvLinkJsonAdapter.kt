/*
 * Converts WebTvLink to and from a JSON object with Moshi. fromJson reads each known name through
 * a per-type child adapter and skips unknown names. It records in a bitmask which defaulted fields
 * appeared. When all three appeared it calls the constructor directly; otherwise it reflectively
 * calls the constructor that takes the mask, which fills in defaults for the missing ones. toJson
 * writes all six fields in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

public class WebTvLinkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WebTvLink>() {
  /**
   * selectName returns indexes in this order, so the when branches 0 to 5 must match it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("linkUrl", "isLive",
      "durationFormatted", "isPrefetchable", "isPremium", "tracking")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "linkUrl")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isLive")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "durationFormatted")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isPrefetchable")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  /**
   * Filled by the first reflective lookup and reused afterwards; volatile so other threads see the
   * cached value.
   */
  @Volatile
  private var constructorRef: Constructor<WebTvLink>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("WebTvLink").append(')')
    }

  override fun fromJson(reader: JsonReader): WebTvLink {
    var linkUrl: String? = null
    var isLive: Boolean? = null
    var durationFormatted: String? = null
    // Placeholder values only: when the field is absent its mask bit stays set, and the
    // constructor default replaces the placeholder.
    var isPrefetchable: Boolean? = false
    var isPremium: Boolean? = false
    var tracking: ContentTracking? = null
    // Starts with every bit set. Reading parameter n clears bit n, which tells the defaults
    // constructor to use the value passed instead of the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for the required URL is rejected here, whereas an absent key is
        // rejected later as a missing property.
        0 -> linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl",
            "linkUrl", reader)
        1 -> isLive = nullableBooleanAdapter.fromJson(reader)
        2 -> durationFormatted = nullableStringAdapter.fromJson(reader)
        3 -> {
          isPrefetchable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isPrefetchable", "isPrefetchable", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          isPremium = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPremium",
              "isPremium", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffc7 is -1 with bits 0x8, 0x10 and 0x20 cleared, so it means all three defaulted
    // fields were read. Example: if only linkUrl and isPremium are present, the mask is
    // 0xffffffef, and the reflective path fills in the defaults true and null.
    if (mask0 == 0xffffffc7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WebTvLink(
          linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
          isLive = isLive, 
          durationFormatted = durationFormatted,
          isPrefetchable = isPrefetchable!!,
          isPremium = isPremium!!,
          tracking = tracking
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WebTvLink> = this.constructorRef ?:
          WebTvLink::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaObjectType,
          String::class.java, Boolean::class.java, Boolean::class.java, ContentTracking::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The trailing null fills the marker parameter that ends the defaults constructor's
      // signature.
      return localConstructor.newInstance(
          linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
          isLive, 
          durationFormatted,
          isPrefetchable, 
          isPremium, 
          tracking, 
          mask0, 
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WebTvLink?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("linkUrl")
    stringAdapter.toJson(writer, value_.linkUrl)
    writer.name("isLive")
    nullableBooleanAdapter.toJson(writer, value_.isLive)
    writer.name("durationFormatted")
    nullableStringAdapter.toJson(writer, value_.durationFormatted)
    writer.name("isPrefetchable")
    booleanAdapter.toJson(writer, value_.isPrefetchable)
    writer.name("isPremium")
    booleanAdapter.toJson(writer, value_.isPremium)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}

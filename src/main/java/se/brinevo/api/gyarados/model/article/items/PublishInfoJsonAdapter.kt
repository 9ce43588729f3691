/*
 * Converts between a JSON object and PublishInfo through delegate adapters for String, nullable
 * String and ContentTracking. fromJson walks the object's keys, skips unknown ones, and uses a bit
 * mask for the two defaulted parameters, type and tracking. A full set of those keys leads to a
 * direct constructor call; otherwise a cached reflective constructor applies the missing defaults.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

class PublishInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PublishInfo>() {
  /**
   * The branch indices in fromJson follow this order: 0 publish date, 1 update date, 2 type, 3
   * tracking.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("publishDateFormatted",
      "updateDateFormatted", "type", "tracking")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "publishDate")

  /**
   * This one nullable String adapter reads and writes both updateDate and type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "updateDate")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  /**
   * Cached after the first reflective lookup so later reads skip getDeclaredConstructor; volatile
   * for visibility across threads.
   */
  @Volatile
  private var constructorRef: Constructor<PublishInfo>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PublishInfo").append(')') }

  override fun fromJson(reader: JsonReader): PublishInfo {
    var publishDate: String? = null
    var updateDate: String? = null
    var type: String? = null
    var tracking: ContentTracking? = null
    // Bits 2 and 3 match type and tracking, the third and fourth constructor parameters.
    // updateDate has no default, so it never touches the mask, and when absent it simply stays
    // null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null is rejected here; an absent key is reported by missingProperty
            // after the loop.
            publishDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishDate",
                "publishDateFormatted", reader)
        }
        1 -> {
            updateDate = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
            type = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            tracking = nullableContentTrackingAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is -1 with bits 2 and 3 cleared, reached only when both "type" and "tracking"
    // appeared, even if their values were null.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PublishInfo(
          publishDate = publishDate ?: throw Util.missingProperty("publishDate",
              "publishDateFormatted", reader),
          updateDate = updateDate,
          type = type,
          tracking = tracking
      )
    }
    // For example, JSON with only the two date keys leaves the mask at -1, so type becomes
    // "publish-info" and tracking null. The parameter types must match the constructor's order:
    // three Strings, ContentTracking, the int mask and the marker.
    val localConstructor: Constructor<PublishInfo> = this.constructorRef ?:
        PublishInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        publishDate ?: throw Util.missingProperty("publishDate", "publishDateFormatted", reader),
        updateDate,
        type,
        tracking,
        mask0,
        null
    )
  }

  /**
   * A null value throws; otherwise all four keys are written under their JSON names, in the same
   * order that fromJson indexes them.
   */
  override fun toJson(writer: JsonWriter, value_: PublishInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("publishDateFormatted")
    stringAdapter.toJson(writer, value_.publishDate)
    writer.name("updateDateFormatted")
    nullableStringAdapter.toJson(writer, value_.updateDate)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}

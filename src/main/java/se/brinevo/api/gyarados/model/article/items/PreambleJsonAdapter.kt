/*
 * Converts between a JSON object and Preamble through one delegate adapter per field, all taken
 * from the given Moshi. fromJson tracks in a bit mask which defaulted fields appeared, then either
 * calls the constructor directly or goes through a cached reflective constructor that fills in
 * defaults. toJson writes the three keys back in a fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking

class PreambleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Preamble>() {
  /**
   * selectName returns the index of the matched key here, and the when branches in fromJson rely
   * on this order: 0 items, 1 type, 2 tracking.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "type", "tracking")

  private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java),
      emptySet(), "items")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  /**
   * Looked up by the first fromJson call that needs defaults and reused after that; volatile so a
   * reference stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<Preamble>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Preamble").append(')') }

  override fun fromJson(reader: JsonReader): Preamble {
    var items: List<ArticleBodyItem>? = null
    var type: String? = null
    var tracking: ContentTracking? = null
    // Starts with every bit set. Bit 1 (type) and bit 2 (tracking) are cleared when their key is
    // read, so any bit still set means that parameter takes its declared default. A repeated key
    // only overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails here at once, while an absent "items" is only caught
            // after the object ends.
            items = listOfArticleBodyItemAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("items", "items", reader)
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
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys were present. An
    // explicit null for "type" still counts as present and yields null rather than the default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Preamble(
          items = items ?: throw Util.missingProperty("items", "items", reader),
          type = type,
          tracking = tracking
      )
    }
    // Kotlin's default-argument constructor takes the mask plus a marker argument. For example,
    // JSON with only "items" and "type" leaves the mask at 0xfffffffd, so bit 2 stays set and
    // tracking gets its default.
    val localConstructor: Constructor<Preamble> = this.constructorRef ?:
        Preamble::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
        items ?: throw Util.missingProperty("items", "items", reader),
        type,
        tracking,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Preamble?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfArticleBodyItemAdapter.toJson(writer, value_.items)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}

/*
 * Converts TagsList values to and from JSON objects with Moshi. fromJson requires headline and
 * items and tracks in mask0 whether type and tracking were present. It then calls the constructor
 * directly when both were, and otherwise the reflective defaults constructor cached in
 * constructorRef. toJson writes all four properties in a fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.common.ContentTracking

class TagsListJsonAdapter(moshi: Moshi) : JsonAdapter<TagsList>() {
  @Volatile
  private var constructorRef: Constructor<TagsList>? = null

  /**
   * Positions here are the branch numbers in fromJson and the mask bit indices, so reordering the
   * names means changing all three together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("headline", "items", "type",
      "tracking")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "headline")

  private val listOfTagAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
      emptySet(), "items")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("TagsList").append(')')
    }

  override fun fromJson(reader: JsonReader): TagsList {
    // Only type (bit 2) and tracking (bit 3) get mask bits, since they are the parameters with
    // defaults; headline and items must always be read.
    var mask0 = -1
    var headline: String? = null
    var items: List<Tag>? = null
    var type: String? = null
    var tracking: ContentTracking? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> headline = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("headline", "headline", reader)
        1 -> items = listOfTagAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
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
    // -13 is -1 with bits 2 and 3 (4+8 = 12) cleared, meaning both type and tracking appeared in
    // the input, even if as null.
    if (mask0 == -13) {
      // Every parameter that has a default was read, so the constructor is called directly
      return TagsList(
          headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
          items = items ?: throw Util.missingProperty("items", "items", reader),
          type = type,
          tracking = tracking
        )
    }
    // Otherwise the synthetic defaults constructor fills in the missing values
    val localConstructor: Constructor<TagsList> = this.constructorRef
        ?: TagsList::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // For input without type but with tracking, mask0 is -1 with bit 3 cleared, -9, so bit 2 stays
    // set and type becomes TYPE; the final null fills the marker parameter.
    return localConstructor.newInstance(
        headline ?: throw Util.missingProperty("headline", "headline", reader),
        items ?: throw Util.missingProperty("items", "items", reader),
        type,
        tracking,
        mask0,
        null
      )
  }

  /**
   * Output key order is fixed regardless of input order, and a value read without type is written
   * with its default TYPE.
   */
  override fun toJson(writer: JsonWriter, value_: TagsList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("headline")
    stringAdapter.toJson(writer, value_.headline)
    writer.name("items")
    listOfTagAdapter.toJson(writer, value_.items)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}

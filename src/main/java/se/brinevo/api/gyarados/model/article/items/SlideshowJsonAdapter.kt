/*
 * Converts Slideshow values to and from JSON objects with Moshi, delegating each field to an
 * adapter obtained once at construction. fromJson reads keys in any order, skips unknown ones and
 * records in mask0 which defaulted fields appeared. It then calls the Slideshow constructor
 * directly, or, if any of those fields were absent, a reflective defaults constructor cached in
 * constructorRef. toJson writes all six properties in a fixed order.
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

class SlideshowJsonAdapter(moshi: Moshi) : JsonAdapter<Slideshow>() {
  @Volatile
  private var constructorRef: Constructor<Slideshow>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("headline", "items", "sticky",
      "type", "tracking", "slideShowId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java,
      emptySet(), "headline")

  private val listOfArticleBodyImageAdapter: JsonAdapter<List<ArticleBodyImage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArticleBodyImage::class.java),
      emptySet(), "items")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "sticky")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "slideShowId")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Slideshow").append(')')
    }

  override fun fromJson(reader: JsonReader): Slideshow {
    // The false here is only a placeholder: when sticky is absent its mask bit stays set and the
    // defaults constructor supplies the value instead.
    var sticky: Boolean? = false
    // All bits start set; reading sticky, type, tracking or slideShowId clears bit 2, 3, 4 or 5,
    // so a bit still set marks a parameter to default.
    var mask0 = -1
    var slideShowId: String? = null
    var headline: String? = null
    var items: List<ArticleBodyImage>? = null
    var type: String? = null
    var tracking: ContentTracking? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> headline = nullableStringAdapter.fromJson(reader)
        // An explicit null for items fails here; a missing items key is caught later by
        // missingProperty.
        1 -> items = listOfArticleBodyImageAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        2 -> {
          sticky = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("sticky", "sticky", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          slideShowId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("slideShowId", "slideShowId", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -61 is -1 with bits 2 to 5 (4+8+16+32 = 60) cleared, so all four defaulted fields were
    // present, which also guarantees the casts of sticky and slideShowId below succeed.
    if (mask0 == -61) {
      // Every parameter that has a default was read, so the constructor is called directly
      return Slideshow(
          headline = headline,
          items = items ?: throw Util.missingProperty("items", "items", reader),
          sticky = sticky as Boolean,
          type = type,
          tracking = tracking,
          slideShowId = slideShowId as String
        )
    }
    // Otherwise the synthetic defaults constructor fills in the missing values
    val localConstructor: Constructor<Slideshow> = this.constructorRef
        ?: Slideshow::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, ContentTracking::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The mask tells the synthetic constructor which arguments to replace with defaults; for input
    // holding only items and slideShowId, mask0 is -1 with bit 5 cleared, -33, so sticky, type and
    // tracking get defaults while headline, having no bit, is passed as null.
    return localConstructor.newInstance(
        headline,
        items ?: throw Util.missingProperty("items", "items", reader),
        sticky,
        type,
        tracking,
        slideShowId,
        mask0,
        null
      )
  }

  override fun toJson(writer: JsonWriter, value_: Slideshow?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("headline")
    nullableStringAdapter.toJson(writer, value_.headline)
    writer.name("items")
    listOfArticleBodyImageAdapter.toJson(writer, value_.items)
    writer.name("sticky")
    booleanAdapter.toJson(writer, value_.sticky)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.name("slideShowId")
    stringAdapter.toJson(writer, value_.slideShowId)
    writer.endObject()
  }
}

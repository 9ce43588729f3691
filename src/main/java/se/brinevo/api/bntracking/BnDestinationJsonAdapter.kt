/*
 * Converts BnDestination to and from a JSON object with the keys title, url and type, reading and
 * writing all three as strings through adapters taken from Moshi. While reading, a bit mask
 * records whether url appeared. If it did, the plain constructor is called; if not, a constructor
 * found by reflection that takes a defaults mask is cached and invoked with that mask. Writing
 * always emits the three names in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BnDestinationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnDestination>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "url", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  /**
   * Cached lazily the first time an object arrives without url; volatile so other threads see the
   * stored constructor, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BnDestination>? = null

  /**
   * Capacity 35 is the exact output length: 21 characters of prefix, 13 of class name and 1
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BnDestination").append(')') }

  public override fun fromJson(reader: JsonReader): BnDestination {
    var title: String? = null
    var url: String? = null
    var type: String? = null
    // Every bit starts set, and a present url clears bit 1 (value 2), so -1 (0xffffffff) becomes
    // 0xfffffffd; any other final value means url never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> {
          // An explicit JSON null for url throws here rather than falling back to the default.
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
              reader)
          // Clear the default bit for "url" since it was present.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      return BnDestination(title, url as String, type)
    } else {
      // "url" was missing, so let the synthetic constructor apply its default.
      val localConstructor: Constructor<BnDestination> = this.constructorRef
          ?: BnDestination::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(title, url, type, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: BnDestination?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}

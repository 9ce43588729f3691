/*
 * Converts ContentTracking objects to and from JSON objects with seven keys. Each value goes
 * through an adapter taken from the Moshi instance at construction. fromJson keeps each decoded
 * value in a local and clears one bit of an int mask for each key it sees. It then calls the plain
 * constructor, or the Kotlin defaults constructor when keys were missing; that constructor is
 * found by reflection and cached in constructorRef. toJson writes all seven keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ContentTrackingJsonAdapter(moshi: Moshi) : JsonAdapter<ContentTracking>() {
  /**
   * The order matters: selectName returns the position of the matched key, which is both the
   * fromJson branch number and the mask bit cleared for it; unknown keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "label", "action", "entryPoint", "impression",
      "click", "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "category")

  private val nullableImpressionAdapter: JsonAdapter<Impression?> =
      moshi.adapter(Impression::class.java, emptySet(), "impression")

  private val nullableClickAdapter: JsonAdapter<Click?> = moshi.adapter(Click::class.java,
      emptySet(), "click")

  /**
   * Unlike the nullable adapters above, this one is paired with a null check in fromJson, so an
   * explicit null for id fails decoding.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<ContentTracking>? = null

  /**
   * 37 is the exact length of GeneratedJsonAdapter(ContentTracking): 21 + 15 + 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ContentTracking").append(')') }

  override fun fromJson(reader: JsonReader): ContentTracking {
    var category: String? = null
    var label: String? = null
    var action: String? = null
    var entryPoint: String? = null
    var impression: Impression? = null
    var click: Click? = null
    var id: String? = null
    // All bits start set. A bit is cleared when its key is read, even if the value is null, so an
    // explicit null is passed on rather than the default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask = mask and (1).inv()
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          action = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          entryPoint = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          impression = nullableImpressionAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          click = nullableClickAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has bits 0 to 6 all cleared, so every key was present and id was checked
    // non-null, which the cast below depends on.
    if (mask == 0xffffff80.toInt()) {
      // All parameters have defaults, invoke the constructor.
      return ContentTracking(
          category = category,
          label = label,
          action = action,
          entryPoint = entryPoint,
          impression = impression,
          click = click,
          id = id as String
      )
    } else {
      // For input with only id and category the mask is 0xffffffbe, so bits 1 to 5 stay set and
      // label through click take their declared defaults. The lookup's type list is the seven
      // property types, the Int mask and the marker, and it must follow the class's parameter
      // order.
      val localConstructor: Constructor<ContentTracking> = this.constructorRef ?:
          ContentTracking::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Impression::class.java, Click::class.java,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          category,
          label,
          action,
          entryPoint,
          impression,
          click,
          id,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ContentTracking?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, each through the adapter fromJson uses for
    // it.
    writer.beginObject()
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value_.action)
    writer.name("entryPoint")
    nullableStringAdapter.toJson(writer, value_.entryPoint)
    writer.name("impression")
    nullableImpressionAdapter.toJson(writer, value_.impression)
    writer.name("click")
    nullableClickAdapter.toJson(writer, value_.click)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}

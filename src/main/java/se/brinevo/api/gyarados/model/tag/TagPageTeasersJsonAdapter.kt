/*
 * Reads and writes TagPageTeasers as a JSON object with a single items key. The list itself goes
 * to a Moshi adapter for List<TagPageTeaser>, which is built once in the constructor.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagPageTeasersJsonAdapter(moshi: Moshi) : JsonAdapter<TagPageTeasers>() {
  /**
   * Index 0 stands for items, and selectName returns it when the key matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfTagPageTeaserAdapter: JsonAdapter<List<TagPageTeaser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TagPageTeaser::class.java),
      setOf(), "items")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TagPageTeasers").append(')') }

  override fun fromJson(reader: JsonReader): TagPageTeasers {
    var items: List<TagPageTeaser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for items throws rather than becoming an empty list.
        0 -> items = listOfTagPageTeaserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If items never appeared, missingProperty throws; if there are several items keys, the last
    // one wins.
    return TagPageTeasers(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TagPageTeasers?) {
    // A null value throws instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfTagPageTeaserAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}

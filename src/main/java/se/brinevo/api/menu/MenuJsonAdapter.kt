/*
 * Converts a Menu to and from a JSON object whose one key, "items", holds a list of sections. The
 * reading and writing of each section is left to the list adapter that Moshi resolves.
 */
package se.brinevo.api.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MenuJsonAdapter(moshi: Moshi) : JsonAdapter<Menu>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * This adapter is looked up once for each adapter instance, so each section goes through
   * whatever adapter this Moshi instance has for MenuSection.
   */
  private val listOfMenuSectionAdapter: JsonAdapter<List<MenuSection>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuSection::class.java), setOf(),
      "items")

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Menu").append(')') }

  public override fun fromJson(reader: JsonReader): Menu {
    var items: List<MenuSection>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null for items fails here. If the key appears twice, the later value
            // wins.
            items = listOfMenuSectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                "items", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing items key throws only after the whole object is read, so an empty object {} is
    // rejected.
    return Menu(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Menu?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfMenuSectionAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}

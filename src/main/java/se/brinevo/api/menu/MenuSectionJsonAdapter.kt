/*
 * Reads and writes one menu section as a JSON object with "label" and "links", where "label" fills
 * the listLabel property. Both keys are required and must not be null. Unknown keys are skipped,
 * and the link list goes through the MenuItem list adapter that Moshi resolves.
 */
package se.brinevo.api.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MenuSectionJsonAdapter(moshi: Moshi) : JsonAdapter<MenuSection>() {
  /**
   * The index that selectName returns follows this order: 0 is label, 1 is links, and -1 is any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "listLabel")

  private val listOfMenuItemAdapter: JsonAdapter<List<MenuItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuItem::class.java), setOf(),
      "links")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MenuSection").append(')') }

  public override fun fromJson(reader: JsonReader): MenuSection {
    var listLabel: String? = null
    var links: List<MenuItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            listLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listLabel",
                "label", reader)
        }
        1 -> {
            // For example, {"label":"Help","links":null} fails here, while {"label":"Help"} fails
            // further down as a missing property.
            links = listOfMenuItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
                "links", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run after endObject, so the whole object is consumed before a missing key is
    // reported, and listLabel is checked first.
    return MenuSection(
        listLabel = listLabel ?: throw Util.missingProperty("listLabel", "label", reader),
        links = links ?: throw Util.missingProperty("links", "links", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MenuSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    // The output always holds both keys in this order, whatever order the input used.
    stringAdapter.toJson(writer, value_.listLabel)
    writer.name("links")
    listOfMenuItemAdapter.toJson(writer, value_.links)
    writer.endObject()
  }
}

/*
 * Converts a TeaserComponentWidget to and from a JSON object whose single key "widget" holds a
 * ColumnWidget, passing the nested value to the ColumnWidget adapter that Moshi supplies. fromJson
 * walks the object's keys, keeps the last "widget" value it sees and skips every other key. It
 * fails if that key is null or absent. toJson writes that one key back.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent.TeaserComponentWidget

class TeaserComponent_TeaserComponentWidgetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeaserComponentWidget>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widget")

  private val columnWidgetAdapter: JsonAdapter<ColumnWidget> =
      moshi.adapter<ColumnWidget>(ColumnWidget::class.java, emptySet(), "widget")

  /**
   * Capacity 59 is the exact length: 21 characters of prefix, 37 of the type name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("TeaserComponent.TeaserComponentWidget").append(')')
    }

  override fun fromJson(reader: JsonReader): TeaserComponentWidget {
    var widget: ColumnWidget? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> widget = columnWidgetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widget",
            "widget", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The check runs only after endObject, so an object without "widget" is fully consumed before
    // missingProperty is thrown.
    return TeaserComponentWidget(
        widget = widget ?: throw Util.missingProperty("widget", "widget", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeaserComponentWidget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widget")
    columnWidgetAdapter.toJson(writer, value_.widget)
    writer.endObject()
  }
}

/*
 * Converts Column to and from a JSON object whose only recognised key is widgets, handing the
 * array to the adapter Moshi supplies for List<ColumnWidget>. fromJson skips unknown keys and
 * builds the Column only when widgets was present and non-null; toJson writes that single key
 * back.
 */
package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ColumnJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Column>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widgets")

  /**
   * This adapter is resolved once, when this adapter is built, so Moshi must already be able to
   * provide a ColumnWidget adapter at that point.
   */
  private val listOfColumnWidgetAdapter: JsonAdapter<List<ColumnWidget>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ColumnWidget::class.java),
      emptySet(), "widgets")

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Column").append(')') }

  public override fun fromJson(reader: JsonReader): Column {
    var widgets: List<ColumnWidget>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated widgets key overwrites the earlier value, and an explicit JSON null fails
          // at once.
          widgets = listOfColumnWidgetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widgets", "widgets", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Column(
        widgets = widgets ?: throw Util.missingProperty("widgets", "widgets", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Column?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widgets")
    listOfColumnWidgetAdapter.toJson(writer, value_.widgets)
    writer.endObject()
  }
}

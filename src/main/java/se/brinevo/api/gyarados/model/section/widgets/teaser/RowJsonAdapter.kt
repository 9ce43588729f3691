/*
 * Converts Row to and from a JSON object that has the keys layout, link and cells. fromJson makes
 * a single pass over the names and dispatches each known one to its adapter. The Cell list is
 * handled by an adapter that Moshi resolves for List<Cell>, so each element is read or written as
 * a Cell. Layout and cells are required, link is optional, and unknown keys are skipped. toJson
 * always emits all three keys in the same order as options.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class RowJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Row>() {
  /**
   * Indices 0, 1 and 2 map to layout, link and cells, in the same order as the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("layout", "link", "cells")

  private val layoutAdapter: JsonAdapter<Row.Layout> = moshi.adapter(Row.Layout::class.java,
      emptySet(), "layout")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
      emptySet(), "link")

  private val listOfCellAdapter: JsonAdapter<List<Cell>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, Cell::class.java),
      emptySet(),
      "cells"
  )

  /**
   * The capacity of 25 is 21 for the prefix, plus 3 for Row, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(25) {
    append("GeneratedJsonAdapter(").append("Row").append(')')
  }

  override fun fromJson(reader: JsonReader): Row {
    var layout: Row.Layout? = null
    var link: Link? = null
    var cells: List<Cell>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for layout throws unexpectedNull. It is not treated as absent.
        0 -> layout = layoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layout", "layout",
            reader)
        1 -> link = nullableLinkAdapter.fromJson(reader)
        // A null cells array fails here, while an empty array [] is accepted as an empty list.
        2 -> cells = listOfCellAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cells", "cells",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields are checked in order, layout first. {"link": null} therefore reports the
    // missing layout, and an object that has layout but no cells reports cells.
    return Row(
        layout = layout ?: throw Util.missingProperty("layout", "layout", reader),
        link = link,
        cells = cells ?: throw Util.missingProperty("cells", "cells", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Row?) {
    // A null Row is refused. Callers that need null output must use nullSafe, as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("layout")
    layoutAdapter.toJson(writer, value_.layout)
    writer.name("link")
    nullableLinkAdapter.toJson(writer, value_.link)
    writer.name("cells")
    listOfCellAdapter.toJson(writer, value_.cells)
    writer.endObject()
  }
}

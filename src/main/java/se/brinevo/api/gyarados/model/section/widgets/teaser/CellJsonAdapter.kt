/*
 * Converts Cell to and from a JSON object with Moshi. fromJson reads the object's names in one
 * pass and matches each name to an index in options. Values go to two child adapters that are
 * built once in the constructor. The Cell is built only after endObject, once every key has been
 * seen. toJson writes both keys in a fixed order through the same two adapters.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class CellJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Cell>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is components and 1 is link.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("components", "link")

  private val listOfTeaserComponentAdapter: JsonAdapter<List<TeaserComponent>> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, TeaserComponent::class.java),
          emptySet(),
          "components"
      )

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
      emptySet(), "link")

  /**
   * The capacity of 26 is the exact length of the result: 21 characters for the prefix, 4 for Cell
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Cell").append(')')
  }

  override fun fromJson(reader: JsonReader): Cell {
    var components: List<TeaserComponent>? = null
    var link: Link? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for components fails at once. Link below accepts null. If a key
        // appears twice, the later value overwrites the earlier one.
        0 -> components = listOfTeaserComponentAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("components", "components", reader)
        1 -> link = nullableLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If components was never seen, missingProperty is thrown. An absent link simply stays null,
    // so {"components": []} yields an empty list and a null link.
    return Cell(
        components = components ?: throw Util.missingProperty("components", "components", reader),
        link = link
    )
  }

  override fun toJson(writer: JsonWriter, value_: Cell?) {
    // A null Cell is rejected, so this adapter alone never writes JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("components")
    listOfTeaserComponentAdapter.toJson(writer, value_.components)
    writer.name("link")
    // A null link still passes through the nullable adapter, so whether its key shows up depends
    // on how the writer handles nulls.
    nullableLinkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}

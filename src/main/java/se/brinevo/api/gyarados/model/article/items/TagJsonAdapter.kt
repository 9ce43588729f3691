/*
 * Converts Tag values to and from JSON objects with two required fields, name and link, each
 * handled by an adapter obtained from Moshi. fromJson skips unknown keys and builds a Tag only
 * when both fields were present and non-null; toJson writes them back in a fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.link.Link

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java,
      emptySet(), "link")

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Tag").append(')')
    }

  override fun fromJson(reader: JsonReader): Tag {
    var name: String? = null
    var link: Link? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here with unexpectedNull; an absent key leaves name null and
        // fails at construction with missingProperty instead.
        0 -> name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        1 -> link = linkAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("link", "link", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Tag has no defaulted parameters here, so no mask or reflective constructor is needed and the
    // constructor is called directly.
    return Tag(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: Tag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}

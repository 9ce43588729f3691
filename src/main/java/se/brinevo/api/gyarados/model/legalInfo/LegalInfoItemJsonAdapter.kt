/*
 * Converts LegalInfoItem to and from a JSON object, handing the link value to Moshi's adapter for
 * Link and the title to its String adapter. Reading fails unless both keys are present and
 * non-null, and any other key is skipped.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * JsonAdapter for [LegalInfoItem].
 */
public class LegalInfoItemJsonAdapter(moshi: Moshi) : JsonAdapter<LegalInfoItem>() {
  /**
   * selectName returns an index into this list, so the order here decides which when-branch in
   * fromJson handles each key: 0 is link and 1 is title.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("link",
      "title")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(LegalInfoItem)") }

  override fun fromJson(reader: JsonReader): LegalInfoItem {
    var link: Link? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under a present key fails here, which is a different error from a key that
        // never appears; that case fails only after the loop.
        0 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the last value read wins, because each branch overwrites its local.
    return LegalInfoItem(
        link = link ?: throw Util.missingProperty("link", "link", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LegalInfoItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}

/*
 * Converts Parsely to and from a JSON object whose only known key is "tags", and passes the list
 * itself to a Moshi List<String> adapter. Any other keys are skipped, so extra fields in the input
 * do not break parsing.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ParselyJsonAdapter(moshi: Moshi) : JsonAdapter<Parsely>() {
  private val options = JsonReader.Options.of("tags")

  private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("Parsely").append(')')
  }

  override fun fromJson(reader: JsonReader): Parsely {
    var tags: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null list throws. Only an absent key gives the empty-list default, so {}
        // gives Parsely(tags = []).
        0 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
            "tags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "tags" falls back to the constructor's default value.
    return if (tags == null) {
      Parsely()
    } else {
      Parsely(
          tags = tags
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Parsely?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    // An empty list is written as "tags": [], so the output always carries the key.
    listOfStringAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}

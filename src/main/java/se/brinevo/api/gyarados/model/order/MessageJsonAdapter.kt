/*
 * Maps Message to and from a JSON object whose only required key is status, using the Moshi String
 * adapter for its value.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "status")

  override fun toString(): String = "GeneratedJsonAdapter(Message)"

  override fun fromJson(reader: JsonReader): Message {
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for status and -1 for any other key; unknown keys have their name and
      // value skipped, so extra fields are tolerated.
      when (reader.selectName(options)) {
        0 -> status = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing status key and an explicit status null both throw, so a Message never holds a null
    // status.
    return Message(
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Message?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}

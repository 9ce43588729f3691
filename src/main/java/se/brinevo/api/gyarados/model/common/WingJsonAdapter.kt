package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Converts Wing to and from JSON. Keys are matched through a prebuilt options table, and each
 * value is passed to the String or WingType adapter that the Moshi instance supplies at
 * construction.
 */
class WingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Wing>() {
  /**
   * The index order must match the branches in fromJson, where 0 is label and 1 is type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "type")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "label")

  private val wingTypeAdapter: JsonAdapter<Wing.WingType> =
      moshi.adapter(Wing.WingType::class.java, emptySet(), "type")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Wing").append(')')
  }


  override fun fromJson(reader: JsonReader): Wing {
    var label: String? = null
    var type: Wing.WingType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives an index into options, or -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
          // A key that is present but null fails here at once, while a key that is absent is only
          // caught after the object ends.
          label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
              reader)
        }
        1 -> {
          type = wingTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws missingProperty if either key never appeared. A repeated key keeps the last value
    // read.
    return Wing(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Wing?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("type")
    wingTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}

/*
 * Reads and writes BnOS as a JSON object with name and version keys, both mandatory. fromJson
 * collects the two strings, skipping unknown keys, and builds BnOS after the object closes; toJson
 * writes both keys in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnOSJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnOS>() {

  /**
   * Index 0 is name and 1 is version, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(")
    append("BnOS")
    append(')')
  }

  override fun fromJson(reader: JsonReader): BnOS {
    var name: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A null value for either key fails at once; a missing key fails after endObject, so
      // {"name": "x"} throws for version.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BnOS(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  /**
   * Rejects a null BnOS; use nullSafe on this adapter to write null.
   */
  override fun toJson(writer: JsonWriter, value_: BnOS?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}

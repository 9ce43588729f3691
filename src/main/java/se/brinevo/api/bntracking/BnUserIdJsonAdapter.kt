/*
 * Reads and writes BnUserId as a JSON object with keys value and system, both required non-null
 * strings handled by one shared string adapter. Unknown keys are skipped. A JSON null fails as
 * soon as it is read, and a missing key fails only after the object closes.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnUserIdJsonAdapter(moshi: Moshi) : JsonAdapter<BnUserId>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "system")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  /**
   * Capacity 30 is the exact result length: 21 prefix characters, 8 for the class name and 1 for
   * the parenthesis.
   */
  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("BnUserId").append(')') }

  override fun fromJson(reader: JsonReader): BnUserId {
    var value_: String? = null
    var system: String? = null
    reader.beginObject()
    // Keys may arrive in any order, and a repeated key overwrites the earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          value_ = stringAdapter.fromJson(reader)
          if (value_ == null) {
              throw Util.unexpectedNull("value__", "value", reader)
          }
        }
        1 -> {
          system = stringAdapter.fromJson(reader)
          if (system == null) {
              throw Util.unexpectedNull("system", "system", reader)
          }
        }
      }
    }
    reader.endObject()
    return BnUserId(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        system = system ?: throw Util.missingProperty("system", "system", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnUserId?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order is always value, then system.
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("system")
    stringAdapter.toJson(writer, value_.system)
    writer.endObject()
  }
}

/*
 * Converts BnTime to and from JSON, translating between the Kotlin property names and the
 * snake_case keys current_time and time_past. One String adapter handles percent and one Int
 * adapter handles both times. Reading collects values in any key order, skips unknown keys, and
 * builds the object only after the closing brace, throwing if any of the three fields is null or
 * absent.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [BnTime].
 */
class BnTimeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnTime>() {
  /**
   * Keys are matched by their JSON spelling, and each name's position is its branch number in
   * fromJson, so a camelCase key such as currentTime in the input is treated as unknown and
   * skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("percent", "current_time",
      "time_past")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "percent")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "currentTime")

  override fun toString(): String = "GeneratedJsonAdapter(BnTime)"

  override fun fromJson(reader: JsonReader): BnTime {
    var percent: String? = null
    var currentTime: Int? = null
    var timePast: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> percent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percent",
            "percent", reader)
        // Errors give the property name first and the JSON key second, so messages point at
        // current_time as it appears in the payload.
        1 -> currentTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentTime",
            "current_time", reader)
        2 -> timePast = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timePast",
            "time_past", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"percent":"50","current_time":30,"time_past":30} yields BnTime("50", 30, 30).
    return BnTime(
        percent = percent ?: throw Util.missingProperty("percent", "percent", reader),
        currentTime = currentTime ?: throw Util.missingProperty("currentTime", "current_time",
            reader),
        timePast = timePast ?: throw Util.missingProperty("timePast", "time_past", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnTime?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("percent")
    stringAdapter.toJson(writer, value_.percent)
    writer.name("current_time")
    intAdapter.toJson(writer, value_.currentTime)
    writer.name("time_past")
    intAdapter.toJson(writer, value_.timePast)
    writer.endObject()
  }
}

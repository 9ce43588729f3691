/*
 * Reads and writes BnMediaId as a JSON object with "value" and "system" string keys. fromJson
 * collects each key into a nullable local, skipping unknown keys, then builds the object only if
 * both were seen; toJson writes both keys in fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BnMediaId].
 */
public class BnMediaIdJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BnMediaId>() {
  /**
   * Index order here drives selectName results: 0 for "value", 1 for "system".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "system")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("BnMediaId").append(')')
  }

  public override fun fromJson(reader: JsonReader): BnMediaId {
    var value__: String? = null
    var system: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value; an explicit JSON null throws instead.
      when (reader.selectName(options)) {
        0 -> {
          value__ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
        }
        1 -> {
          system = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system", "system",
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
    // A key absent from the object throws missingProperty rather than defaulting.
    return BnMediaId(
      value__ ?: throw Util.missingProperty("value__", "value", reader),
      system ?: throw Util.missingProperty("system", "system", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BnMediaId?) {
    // Null input is rejected; callers needing null must use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("system")
    stringAdapter.toJson(writer, value_.system)
    writer.endObject()
  }
}

/*
 * Reads and writes BnDevice as a JSON object whose category, os and screen fields must all be
 * present and non-null. Each field goes through an adapter fetched from the Moshi instance when
 * this adapter is constructed. Reading collects values in nullable locals, skips unknown keys and
 * builds the device only after the object has closed.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnDevice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("category", "os", "screen")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  private val bnOSAdapter: JsonAdapter<BnOS> = moshi.adapter(BnOS::class.java, emptySet(), "os")

  private val bnScreenAdapter: JsonAdapter<BnScreen> = moshi.adapter(BnScreen::class.java,
      emptySet(), "screen")

  /**
   * Capacity 30 matches the output length: 21 for the prefix, 8 for BnDevice and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("BnDevice").append(')') }

  public override fun fromJson(reader: JsonReader): BnDevice {
    var category: String? = null
    var os: BnOS? = null
    var screen: BnScreen? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a null value fails at once; if a key repeats, the last value wins.
        0 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        1 -> os = bnOSAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
        2 -> screen = bnScreenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screen",
            "screen", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, after endObject, so an object missing a field is fully
    // consumed before the error is thrown.
    return BnDevice(
        category = category ?: throw Util.missingProperty("category", "category", reader),
        os = os ?: throw Util.missingProperty("os", "os", reader),
        screen = screen ?: throw Util.missingProperty("screen", "screen", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BnDevice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is a non-null type, so each nested adapter always receives a value.
    writer.beginObject()
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("os")
    bnOSAdapter.toJson(writer, value_.os)
    writer.name("screen")
    bnScreenAdapter.toJson(writer, value_.screen)
    writer.endObject()
  }
}

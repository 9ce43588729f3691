package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BnJsEventParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnJsEventParams>() {
  /**
   * Indices here must match the when branches in fromJson: 0 entryPoint, 1 pushId, 2 pushData.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("entryPoint", "pushId",
      "pushData")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "entryPoint")

  /**
   * Capacity 37 is the exact length: 21 for "GeneratedJsonAdapter(", 15 for the name, 1 for ')'.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BnJsEventParams").append(')') }

  public override fun fromJson(reader: JsonReader): BnJsEventParams {
    var entryPoint: String? = null
    var pushId: String? = null
    var pushData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> entryPoint = nullableStringAdapter.fromJson(reader)
        1 -> pushId = nullableStringAdapter.fromJson(reader)
        2 -> pushData = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every default is null, so an absent field and the default agree and no synthetic
    // constructor is needed.
    return BnJsEventParams(entryPoint, pushId, pushData)
  }

  public override fun toJson(writer: JsonWriter, value_: BnJsEventParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entryPoint")
    nullableStringAdapter.toJson(writer, value_.entryPoint)
    writer.name("pushId")
    nullableStringAdapter.toJson(writer, value_.pushId)
    writer.name("pushData")
    nullableStringAdapter.toJson(writer, value_.pushData)
    writer.endObject()
  }
}

/*
 * Converts GamConfig to and from JSON with Moshi, reading the url string and the params map
 * through adapters taken from the Moshi instance. Both properties are required and have no
 * defaults, so fromJson calls the constructor directly, with no mask or reflection.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GamConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "params")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("GamConfig").append(')') }

  override fun fromJson(reader: JsonReader): GamConfig {
    var url: String? = null
    var params: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is url and index 1 is params, following the options list; unknown keys return -1
      // and are skipped with their values.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        1 -> {
          // An explicit null throws here, while a key that never appears is reported as a missing
          // property when the object is built.
          params = mapOfStringNullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "params", "params", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    return GamConfig(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        params = params ?: throw Util.missingProperty("params", "params", reader)
        )
  }

  /**
   * A null value throws; wrapping the adapter with nullSafe() handles nulls instead. Both keys are
   * always written, url first.
   */
  override fun toJson(writer: JsonWriter, value_: GamConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("params")
    mapOfStringNullableStringAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}

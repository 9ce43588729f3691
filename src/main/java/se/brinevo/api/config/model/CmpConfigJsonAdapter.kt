/*
 * Reads and writes CmpConfig as a JSON object by handing each of its three keys to a delegate
 * adapter taken from the Moshi instance at construction. fromJson matches names through one
 * Options lookup and skips unknown keys. Each value lands in a local, and the data class is built
 * once the object closes. A key that is absent or null leaves its field null. toJson writes all
 * three names in a fixed order, and whether null fields actually appear depends on the writer's
 * null handling.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CmpConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CmpConfig>() {
  /**
   * The index of each name here must match the when branches in fromJson: 0 is vendors, 1 is
   * purposes and 2 is allowedDomains.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("vendors", "purposes", "allowedDomains")

  private val nullableVendorsAdapter: JsonAdapter<Vendors?> =
      moshi.adapter(Vendors::class.java, emptySet(), "vendors")

  private val nullablePurposesAdapter: JsonAdapter<Purposes?> =
      moshi.adapter(Purposes::class.java, emptySet(), "purposes")

  /**
   * Built from a parameterized List<String> type, so the delegate decodes each array element as a
   * string.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "allowedDomains")

  override fun toString(): String = buildString(31)

  override fun fromJson(reader: JsonReader): CmpConfig {
    var vendors: Vendors? = null
    var purposes: Purposes? = null
    var allowedDomains: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> vendors = nullableVendorsAdapter.fromJson(reader)
        1 -> purposes = nullablePurposesAdapter.fromJson(reader)
        2 -> allowedDomains = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects and arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CmpConfig(
        vendors = vendors,
        purposes = purposes,
        allowedDomains = allowedDomains
    )
  }

  override fun toJson(writer: JsonWriter, value_: CmpConfig?) {
    if (value_ == null) {
      // Only a null top-level value is rejected; null fields inside the object are passed on to
      // their delegates.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vendors")
    nullableVendorsAdapter.toJson(writer, value_.vendors)
    writer.name("purposes")
    nullablePurposesAdapter.toJson(writer, value_.purposes)
    writer.name("allowedDomains")
    nullableListOfStringAdapter.toJson(writer, value_.allowedDomains)
    writer.endObject()
  }

  /**
   * Yields GeneratedJsonAdapter(CmpConfig), which is 21 + 9 + 1 = 31 characters, matching the
   * capacity toString passes in.
   */
  private fun buildString(bufferSize: Int): String = StringBuilder(bufferSize).append("GeneratedJsonAdapter(").append("CmpConfig").append(')').toString()
}

/*
 * Converts PremiumMax to and from a JSON object holding a required loginUrl string and a required
 * hosts list of strings, each with its own child adapter from Moshi. Reading matches names by
 * index in options and skips unknown keys. It checks for absent values only once the object is
 * closed. Writing emits both keys in the same order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

/** JSON adapter for PremiumMax */
internal class PremiumMaxJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumMax>() {
  /** options is a holder reference class for the JSON options */
  private val options: JsonReader.Options = JsonReader.Options.of("loginUrl", "hosts")

  /** stringAdapter manages adapting String to JSON */
  private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "loginUrl", "adapter(...)")

  /** listOfStringAdapter manages adapting List<String> to JSON */
  private val listOfStringAdapter: JsonAdapter<List<String>> = ParameterizedMoshiAdapters.parameterizedAdapter(moshi,
      Types.newParameterizedType(List::class.java, String::class.java), "hosts", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(PremiumMax)", 32, "toString(...)")

  /**
   * A null loginUrl or hosts is rejected at once and an absent one after endObject; an empty hosts
   * array is non-null, so it is not treated as missing.
   */
  override fun fromJson(reader: JsonReader): PremiumMax {
    reader.beginObject()
    var loginUrl: String? = null
    var hosts: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> { reader.skipName(); reader.skipValue() }
        0 -> loginUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginUrl", "loginUrl", reader)
        1 -> hosts = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hosts", "hosts", reader)
      }
    }
    reader.endObject()
    return PremiumMax(
        loginUrl = loginUrl ?: throw Util.missingProperty("loginUrl", "loginUrl", reader),
        hosts = hosts ?: throw Util.missingProperty("hosts", "hosts", reader),
    )
  }

  /**
   * Throws on a null PremiumMax; otherwise writes loginUrl and then hosts, matching the options
   * order used for reading.
   */
  override fun toJson(writer: JsonWriter, value_: PremiumMax?): Unit {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("loginUrl")
    stringAdapter.toJson(writer, value_.loginUrl)
    writer.name("hosts")
    listOfStringAdapter.toJson(writer, value_.hosts)
    writer.endObject()
  }
}

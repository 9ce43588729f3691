/*
 * Converts BnTrackingConfig to and from a JSON object with the required keys batchSize and
 * vendorsEnabled. fromJson reads each value through its delegate, skips unknown keys, and builds
 * the config only after the object closes. toJson writes both keys in the same order as options.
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

public class BnTrackingConfigJsonAdapter(moshi: Moshi) : JsonAdapter<BnTrackingConfig>() {
  /**
   * Index 0 maps to batchSize and index 1 to vendorsEnabled in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batchSize", "vendorsEnabled")

  private val intAdapter: JsonAdapter<Int> = MoshiAdapters.classAdapter(moshi, Int::class.java,
      "batchSize", "adapter(...)")

  private val listOfStringAdapter: JsonAdapter<List<String>> = ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(List::class.java, String::class.java), "vendorsEnabled", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(BnTrackingConfig)", 38, "toString(...)")

  override fun fromJson(reader: JsonReader): BnTrackingConfig {
    // batchSize is held as a nullable Int so that an absent key can be told apart from a parsed 0.
    var batchSize: Int? = null
    var vendorsEnabled: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            batchSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchSize",
                "batchSize", reader)
        1 ->
            vendorsEnabled = listOfStringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("vendorsEnabled", "vendorsEnabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run only after the whole object is read, so {"batchSize":50} fails on
    // vendorsEnabled at the end, not at the point where the key was missed.
    return BnTrackingConfig(
        batchSize = batchSize ?: throw Util.missingProperty("batchSize", "batchSize", reader),
        vendorsEnabled = vendorsEnabled ?: throw Util.missingProperty("vendorsEnabled",
            "vendorsEnabled", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnTrackingConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batchSize")
    intAdapter.toJson(writer, value_.batchSize)
    writer.name("vendorsEnabled")
    listOfStringAdapter.toJson(writer, value_.vendorsEnabled)
    writer.endObject()
  }
}

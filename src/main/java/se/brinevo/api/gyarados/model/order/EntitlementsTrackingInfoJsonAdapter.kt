/*
 * Reads and writes EntitlementsTrackingInfo as a JSON object with one required googleAnalytics
 * key. The value of that key goes to the EntitlementsGA adapter taken from the Moshi instance.
 * Reading picks up the field while scanning the object and builds the result only once the object
 * closes.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EntitlementsTrackingInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EntitlementsTrackingInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("googleAnalytics")

  private val entitlementsGAAdapter: JsonAdapter<EntitlementsGA> =
      moshi.adapter<EntitlementsGA>(EntitlementsGA::class.java, emptySet(), "googleAnalytics")

  override fun toString(): String = "GeneratedJsonAdapter(EntitlementsTrackingInfo)"

  override fun fromJson(reader: JsonReader): EntitlementsTrackingInfo {
    var googleAnalytics: EntitlementsGA? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for googleAnalytics fails here at once, and a duplicate key overwrites
        // the earlier value.
        0 -> googleAnalytics = entitlementsGAAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("googleAnalytics", "googleAnalytics", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This line runs only after the whole object is read, so a missing googleAnalytics key throws
    // here with the reader's path.
    return EntitlementsTrackingInfo(
        googleAnalytics = googleAnalytics ?: throw Util.missingProperty("googleAnalytics",
            "googleAnalytics", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EntitlementsTrackingInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("googleAnalytics")
    entitlementsGAAdapter.toJson(writer, value_.googleAnalytics)
    writer.endObject()
  }
}

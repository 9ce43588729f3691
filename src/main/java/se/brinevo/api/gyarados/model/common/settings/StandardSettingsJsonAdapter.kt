/*
 * Parses and writes StandardSettings through two nested Moshi adapters, each obtained once in the
 * constructor: "ads" goes to the StandardAds adapter and "tracking" to the StandardTrackingInfo
 * adapter. Both keys are required, so parsing fails if either one is absent or null. Any exception
 * thrown while reading a nested object passes out of this call.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StandardSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<StandardSettings>() {
  private val options = JsonReader.Options.of("ads", "tracking")

  private val standardAdsAdapter = moshi.adapter<StandardAds>(StandardAds::class.java, emptySet(), "ads")

  /**
   * The last argument is the property name trackingInfo, not the JSON key "tracking", and the
   * error calls below pass both names.
   */
  private val standardTrackingInfoAdapter = moshi.adapter<StandardTrackingInfo>(StandardTrackingInfo::class.java,
      emptySet(), "trackingInfo")

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("StandardSettings").append(')')
  }

  override fun fromJson(reader: JsonReader): StandardSettings {
    var ads: StandardAds? = null
    var trackingInfo: StandardTrackingInfo? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ads = standardAdsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ads", "ads",
            reader)
        1 -> trackingInfo = standardTrackingInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackingInfo", "tracking", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"ads": {...}} with no "tracking" key throws missingProperty naming both
    // trackingInfo and "tracking".
    return StandardSettings(
        ads = ads ?: throw Util.missingProperty("ads", "ads", reader),
        trackingInfo = trackingInfo ?: throw Util.missingProperty("trackingInfo", "tracking", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StandardSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    standardAdsAdapter.toJson(writer, value_.ads)
    writer.name("tracking")
    standardTrackingInfoAdapter.toJson(writer, value_.trackingInfo)
    writer.endObject()
  }
}

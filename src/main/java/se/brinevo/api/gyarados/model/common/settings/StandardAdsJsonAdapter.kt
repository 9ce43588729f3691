/*
 * Reads and writes StandardAds as a JSON object with the keys "adsDisabled" and "dfp". It uses a
 * Boolean adapter and a nullable DfpConfig adapter, both taken from the same Moshi instance.
 * Parsing stores each key in a nullable local and builds StandardAds only once the object ends, so
 * a missing key is found only after the whole object has been read.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig

class StandardAdsJsonAdapter(moshi: Moshi) : JsonAdapter<StandardAds>() {
  private val options = JsonReader.Options.of("adsDisabled", "dfp")

  private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "adsDisabled")

  private val nullableDfpConfigAdapter = moshi.adapter<DfpConfig?>(DfpConfig::class.java, emptySet(), "dfpConfig")

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("StandardAds").append(')')
  }

  override fun fromJson(reader: JsonReader): StandardAds {
    var adsDisabled: Boolean? = null
    var dfpConfig: DfpConfig? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws unexpectedNull. An absent key leaves the local null, and
        // construction later fails with missingProperty.
        0 -> adsDisabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adsDisabled",
            "adsDisabled", reader)
        // A null or absent "dfp" both give a null dfpConfig.
        1 -> dfpConfig = nullableDfpConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StandardAds(
        adsDisabled = adsDisabled ?: throw Util.missingProperty("adsDisabled", "adsDisabled", reader),
        dfpConfig = dfpConfig
    )
  }

  override fun toJson(writer: JsonWriter, value_: StandardAds?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adsDisabled")
    booleanAdapter.toJson(writer, value_.adsDisabled)
    writer.name("dfp")
    nullableDfpConfigAdapter.toJson(writer, value_.dfpConfig)
    writer.endObject()
  }
}

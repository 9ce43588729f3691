/*
 * Converts WebTvSettings to and from a JSON object with the keys "ads" and "tracking". Each nested
 * object is read by an adapter taken from Moshi, so reading "ads" runs whatever adapter Moshi
 * returns for WebTvAds. Unknown keys are skipped. Both keys must be present and non-null, or
 * reading throws. toJson writes "ads" first and then "tracking".
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebTvSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ads",
        "tracking"
    )

    private val webTvAdsAdapter: JsonAdapter<WebTvAds> = moshi.adapter(
        WebTvAds::class.java,
        emptySet(),
        "ads"
    )
    /**
     * The property trackingInfo is read from the JSON key "tracking", so error messages below name
     * both.
     */
    private val webTvTrackingInfoAdapter: JsonAdapter<WebTvTrackingInfo> =
        moshi.adapter(WebTvTrackingInfo::class.java, emptySet(), "trackingInfo")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WebTvSettings").append(')')
    }

    override fun fromJson(reader: JsonReader): WebTvSettings {
        var _reader_ads_: WebTvAds? = null
        var _reader_trackingInfo_: WebTvTrackingInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // The unknown key's whole value is skipped, including any nested object or
                    // array.
                    reader.skipValue()
                }
                0 -> {
                    _reader_ads_ = webTvAdsAdapter.fromJson(reader)
                    // An explicit "ads": null is rejected here, separately from a missing key.
                    if (_reader_ads_ == null) {
                        throw Util.unexpectedNull("ads", "ads", reader)
                    }
                }
                1 -> {
                    _reader_trackingInfo_ = webTvTrackingInfoAdapter.fromJson(reader)
                    if (_reader_trackingInfo_ == null) {
                        // unexpectedNull takes the property name first and the JSON key second.
                        throw Util.unexpectedNull("trackingInfo", "tracking", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order. For {} the error names "ads", and for
        // {"ads":{...}} it names trackingInfo/"tracking".
        return WebTvSettings(
            ads = _reader_ads_ ?: throw Util.missingProperty("ads", "ads", reader),
            trackingInfo = _reader_trackingInfo_ ?: throw Util.missingProperty("trackingInfo",
                    "tracking", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebTvSettings?) {
        // Only non-null values are accepted, so callers must wrap this adapter with nullSafe() to
        // write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ads")
        webTvAdsAdapter.toJson(writer, value_.ads)
        writer.name("tracking")
        webTvTrackingInfoAdapter.toJson(writer, value_.trackingInfo)
        writer.endObject()
    }
}

/*
 * Converts WebTvAds to and from a JSON object with the keys "adsDisabled" and "gam", passing each
 * value to an adapter taken from the Moshi instance given to the constructor. fromJson accepts the
 * keys in any order and skips unknown ones. It requires "adsDisabled" to be present and non-null,
 * while "gam" may be missing or null. toJson writes both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

class WebTvAdsJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvAds>() {
    /**
     * The order of these names sets the selectName indexes: 0 is "adsDisabled" and 1 is "gam",
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adsDisabled",
        "gam"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "adsDisabled"
    )
    /**
     * The JSON key "gam" maps to the property gamConfig, which is why the property name is given
     * here.
     */
    private val nullableGamConfigAdapter: JsonAdapter<GamConfig?> =
        moshi.adapter(GamConfig::class.java, emptySet(), "gamConfig")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("WebTvAds").append(')')
    }

    override fun fromJson(reader: JsonReader): WebTvAds {
        var _reader_adsDisabled_: Boolean? = null
        var _reader_gamConfig_: GamConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its value are both consumed, so
                    // {"x":1,"adsDisabled":true} still yields adsDisabled = true.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    _reader_adsDisabled_ = booleanAdapter.fromJson(reader)
                    // An explicit "adsDisabled": null fails here, while a missing key fails later,
                    // when the object is built.
                    if (_reader_adsDisabled_ == null) {
                        throw Util.unexpectedNull("adsDisabled", "adsDisabled", reader)
                    }
                }
                1 -> {
                    // No null check is done, so "gam": null leaves gamConfig null. If a key
                    // repeats, the last value wins.
                    _reader_gamConfig_ = nullableGamConfigAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return WebTvAds(
            adsDisabled = _reader_adsDisabled_ ?: throw Util.missingProperty("adsDisabled",
                    "adsDisabled", reader),
            gamConfig = _reader_gamConfig_
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebTvAds?) {
        if (value_ == null) {
            // This adapter accepts only non-null values, and callers must wrap it with nullSafe()
            // for null ones.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adsDisabled")
        booleanAdapter.toJson(writer, value_.adsDisabled)
        // The "gam" name is always passed to the writer, even when gamConfig is null.
        writer.name("gam")
        nullableGamConfigAdapter.toJson(writer, value_.gamConfig)
        writer.endObject()
    }
}

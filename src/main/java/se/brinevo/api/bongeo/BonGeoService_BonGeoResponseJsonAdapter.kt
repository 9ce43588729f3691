/*
 * Converts between BonGeoResponse and JSON objects keyed bongeoCode, bongeoRegionCode and
 * bongeoLanCode. Reading matches each key against a fixed option table, decodes matched values
 * with one shared String adapter and skips unknown keys. It builds the response only when all
 * three keys were seen with non-null values. Writing emits the three keys in a fixed order.
 */
package se.brinevo.api.bongeo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bongeo.BonGeoService.BonGeoResponse

internal class BonGeoService_BonGeoResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<BonGeoResponse>() {
    /**
     * The order sets the indices that selectName returns: bongeoCode is 0, bongeoRegionCode is 1
     * and bongeoLanCode is 2. Reordering this list needs matching changes in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
             "bongeoCode",
             "bongeoRegionCode",
             "bongeoLanCode")

    /**
     * One adapter serves all three fields because each one is a String; the bonGeoCode name only
     * labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> =
            MoshiAdapters.classAdapter(
                moshi,
                String::class.java,
                "bonGeoCode",
                "adapter(...)")

    override fun toString(): String =
            BuilderUtil.buildString("GeneratedJsonAdapter(BonGeoService.BonGeoResponse)", 50, "toString(...)")

    override fun fromJson(reader: JsonReader): BonGeoResponse {
        reader.beginObject()
        var bonGeoCode: String? = null
        var bonGeoRegionCode: String? = null
        var bonGeoLanCode: String? = null
        while (reader.hasNext()) {
            // Returns the key's option index, or -1 for a key that is not in the table; a repeated
            // key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws at once rather than being treated as a missing key.
                    bonGeoCode =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonGeoCode",
                                "bongeoCode", reader)
                }
                1 -> {
                    bonGeoRegionCode =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonGeoRegionCode",
                                "bongeoRegionCode", reader)
                }
                2 -> {
                    bonGeoLanCode =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonGeoLanCode",
                                "bongeoLanCode", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key never seen leaves its local at null and throws missingProperty; for example
        // {"bongeoCode":"A","x":1,"bongeoRegionCode":"B"} skips x, then fails on bonGeoLanCode.
        return BonGeoResponse(
            bonGeoCode = bonGeoCode ?: throw Util.missingProperty("bonGeoCode", "bongeoCode", reader),
            bonGeoRegionCode = bonGeoRegionCode ?: throw Util.missingProperty("bonGeoRegionCode", "bongeoRegionCode", reader),
            bonGeoLanCode = bonGeoLanCode ?: throw Util.missingProperty("bonGeoLanCode", "bongeoLanCode", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BonGeoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bongeoCode")
        stringAdapter.toJson(writer, value_.bonGeoCode)
        writer.name("bongeoRegionCode")
        stringAdapter.toJson(writer, value_.bonGeoRegionCode)
        writer.name("bongeoLanCode")
        stringAdapter.toJson(writer, value_.bonGeoLanCode)
        writer.endObject()
    }
}

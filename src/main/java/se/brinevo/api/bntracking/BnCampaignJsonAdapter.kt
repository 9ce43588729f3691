/*
 * Converts BnCampaign to and from a JSON object with the keys "name" and "offer_code". fromJson
 * reads the object once, matches each key against options by index and keeps the values in locals,
 * then builds the campaign after endObject. toJson writes both keys in a fixed order through the
 * same two string adapters.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnCampaignJsonAdapter(moshi: Moshi): JsonAdapter<BnCampaign>() {
    /**
     * The key order sets the indices that selectName returns: 0 for name, 1 for offer_code and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "offer_code")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "offerCode")

    override fun toString(): String = "GeneratedJsonAdapter(BnCampaign)"

    override fun fromJson(reader: JsonReader): BnCampaign {
        var name: String? = null
        var offerCode: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }

                // An explicit null and an absent key both leave offerCode null, and a repeated key
                // keeps its last value.
                1 -> offerCode = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"Spring","x":1} skips x and yields BnCampaign("Spring", null), while an
        // object with no name key throws here.
        return BnCampaign(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            offerCode = offerCode
        )
    }

    override fun toJson(writer: JsonWriter, value: BnCampaign?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("offer_code")
        nullableStringAdapter.toJson(writer, value.offerCode)
        writer.endObject()
    }
}

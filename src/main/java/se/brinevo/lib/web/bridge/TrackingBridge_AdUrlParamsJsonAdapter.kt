/*
 * Converts the ad URL parameters to and from JSON with Moshi, using five string properties under
 * their JSON keys. fromJson matches each key by its index in options, skips unknown keys, and
 * throws on a null or missing value. toJson writes all five in a fixed order. One string adapter,
 * fetched from the Moshi instance at construction, serves both directions.
 */
package se.brinevo.lib.web.bridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.lib.web.bridge.TrackingBridge.AdUrlParams

internal class TrackingBridge_AdUrlParamsJsonAdapter(moshi: Moshi) : JsonAdapter<AdUrlParams>() {

    /**
     * The key order fixes the indices selectName returns, which the when branches below match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msid", "an", "rdid", "idtype", "is_lat")

    /**
     * One String adapter without qualifier annotations reads and writes every property.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msid")

    override fun fromJson(reader: JsonReader): AdUrlParams {
        // The locals start null so a key that never appears can be told apart once the loop ends;
        // a key repeated in the object overwrites its local, so the last value wins.
        var msid: String? = null
        var an: String? = null
        var rdid: String? = null
        var idtype: String? = null
        var isLat: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped to keep the reader at the next
                    // name; an unknown key such as "extra" gives -1 and is dropped.
                    reader.skipName()
                    reader.skipValue()
                }
                // Every field is non-null: an explicit JSON null is rejected here, an absent key
                // afterwards.
                0 -> msid = stringAdapter.fromJson(reader) ?: throw unexpectedNull("msid", "msid", reader)
                1 -> an = stringAdapter.fromJson(reader) ?: throw unexpectedNull("an", "an", reader)
                2 -> rdid = stringAdapter.fromJson(reader) ?: throw unexpectedNull("rdid", "rdid", reader)
                3 -> idtype = stringAdapter.fromJson(reader) ?: throw unexpectedNull("idtype", "idtype", reader)
                // The JSON key "is_lat" fills the local isLat, which becomes the constructor's
                // is_lat.
                4 -> isLat = stringAdapter.fromJson(reader) ?: throw unexpectedNull("is_lat", "is_lat", reader)
                else -> {}
            }
        }
        reader.endObject()
        return AdUrlParams(
            msid = msid ?: throw missingProperty("msid", "msid", reader),
            an = an ?: throw missingProperty("an", "an", reader),
            rdid = rdid ?: throw missingProperty("rdid", "rdid", reader),
            idtype = idtype ?: throw missingProperty("idtype", "idtype", reader),
            is_lat = isLat ?: throw missingProperty("is_lat", "is_lat", reader)
        )
    }

    /**
     * A null root value throws here. Wrap the adapter with nullSafe() to write one.
     */
    override fun toJson(writer: JsonWriter, value_: AdUrlParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each field is non-null, so all five keys are always written, in the same order as
        // options.
        writer.beginObject()
        writer.name("msid")
        stringAdapter.toJson(writer, value_.msid)
        writer.name("an")
        stringAdapter.toJson(writer, value_.an)
        writer.name("rdid")
        stringAdapter.toJson(writer, value_.rdid)
        writer.name("idtype")
        stringAdapter.toJson(writer, value_.idtype)
        writer.name("is_lat")
        stringAdapter.toJson(writer, value_.is_lat)
        writer.endObject()
    }

    /**
     * The 47 passed to buildString only sizes the builder's starting capacity; the text is always
     * the same.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("TrackingBridge.AdUrlParams").append(')')
    }
}

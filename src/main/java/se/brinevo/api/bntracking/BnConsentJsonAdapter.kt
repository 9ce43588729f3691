/*
 * Reads and writes BnConsent as a JSON object with the keys vendors_enabled and purposes_enabled,
 * both arrays of strings. One list adapter, built from a parameterized List<String> type, serves
 * both keys. fromJson collects values by option index, skips unknown keys and then requires both
 * lists. toJson writes the two arrays in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnConsentJsonAdapter(moshi: Moshi) : JsonAdapter<BnConsent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vendors_enabled", "purposes_enabled")
    /**
     * Types.newParameterizedType keeps String as the element type, which a plain List class would
     * lose to erasure.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "vendorsEnabled")

    override fun toString(): String = "GeneratedJsonAdapter(BnConsent)"

    override fun fromJson(reader: JsonReader): BnConsent {
        var vendorsEnabled: List<String>? = null
        var purposesEnabled: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either array throws at once, but an empty array [] is accepted
                // and kept as an empty list.
                0 -> vendorsEnabled =
                    listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vendorsEnabled", "vendors_enabled", reader)
                1 -> purposesEnabled =
                    listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purposesEnabled", "purposes_enabled", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"vendors_enabled":["a"]} throws here for purposes_enabled, because that key
        // was never assigned.
        return BnConsent(
            vendorsEnabled = vendorsEnabled ?: throw Util.missingProperty("vendorsEnabled", "vendors_enabled", reader),
            purposesEnabled = purposesEnabled ?: throw Util.missingProperty("purposesEnabled", "purposes_enabled", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BnConsent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendors_enabled")
        listOfStringAdapter.toJson(writer, value.vendorsEnabled)
        writer.name("purposes_enabled")
        listOfStringAdapter.toJson(writer, value.purposesEnabled)
        writer.endObject()
    }
}

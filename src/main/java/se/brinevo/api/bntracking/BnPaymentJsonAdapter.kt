/*
 * Turns BnPayment into a two-member JSON object and back. fromJson reads method and system in
 * either order, skips keys it does not know and throws if either member is null or missing. toJson
 * always writes method first and then system.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class BnPaymentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnPayment>() {

    /**
     * selectName maps method to 0 and system to 1; the branches below rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "method",
            "system")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "method")

    override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(BnPayment)") }

    /**
     * Both locals start as null so the checks after endObject can tell a missing key from a
     * present one. A JSON null is rejected earlier, inside the loop.
     */
    override fun fromJson(reader: JsonReader): BnPayment {
        var method: String? = null
        var system: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader)
                    if (method == null) {
                        throw Util.unexpectedNull("method", "method", reader)
                    }
                }
                1 -> {
                    system = stringAdapter.fromJson(reader)
                    if (system == null) {
                        throw Util.unexpectedNull("system", "system", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value are both consumed so the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both members absent, only method is reported, because this check comes first.
        if (method == null) {
            throw Util.missingProperty("method", "method", reader)
        }
        if (system == null) {
            throw Util.missingProperty("system", "system", reader)
        }
        return BnPayment(
                method = method,
                system = system
        )
    }

    /**
     * Passing null throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BnPayment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("system")
        stringAdapter.toJson(writer, value_.system)
        writer.endObject()
    }
}

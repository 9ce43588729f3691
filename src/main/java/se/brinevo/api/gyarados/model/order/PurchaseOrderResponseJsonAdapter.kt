/*
 * Converts a PurchaseOrderResponse to and from a JSON object with the keys status and
 * userEntitlements. The options table matches keys by position, so its index order decides which
 * branch of fromJson each key reaches. The string and entitlements adapters are resolved once from
 * the Moshi instance and reused for both reading and writing. fromJson accepts the keys in any
 * order and ignores unknown ones, while toJson writes status before userEntitlements.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PurchaseOrderResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PurchaseOrderResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("status", "userEntitlements")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "status")

    private val entitlementsResponseAdapter: JsonAdapter<EntitlementsResponse>
            = moshi.adapter(EntitlementsResponse::class.java, emptySet(), "userEntitlements")

    /**
     * The capacity is the exact length of the result: 20 for the prefix, 2 brackets and 21 for the
     * type name give 43.
     */
    override fun toString(): String = buildString(capacity  = 43) {
            append("GeneratedJsonAdapter").append('(').append("PurchaseOrderResponse").append(')')
    }


    override fun fromJson(reader: JsonReader): PurchaseOrderResponse {
        reader.beginObject()
        var status: String? = null
        var userEntitlements: EntitlementsResponse? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull at once, which is a different error
                // from an absent key.
                0 -> status = stringAdapter.fromJson(reader) ?:
                    throw unexpectedNull("status", "status", reader)
                1 -> userEntitlements = entitlementsResponseAdapter.fromJson(reader) ?:
                    throw unexpectedNull("userEntitlements", "userEntitlements", reader)
                -1 -> { // Unknown name, skip it.
                    // selectName returns -1 without consuming an unmatched key, so the key and
                    // then its value must both be skipped before the next key is read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and that throws missingProperty here; a
        // repeated key keeps only its last value.
        return PurchaseOrderResponse(
            status = status ?: throw missingProperty("status", "status", reader),
            userEntitlements =
                userEntitlements ?: throw missingProperty("userEntitlements", "userEntitlements", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PurchaseOrderResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("userEntitlements")
        entitlementsResponseAdapter.toJson(writer, value_.userEntitlements)
        writer.endObject()
    }
}

/*
 * Reads and writes a Receipt as a flat JSON object of four string fields. A single string adapter
 * serves all four keys. The options table lists the keys in the order of the when branches in
 * fromJson, so indexes 0 to 3 map to orderId, purchaseToken, packageName and productId. Reading
 * stores each value in a nullable local and builds the Receipt only after the whole object has
 * been consumed.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ReceiptJsonAdapter(moshi: Moshi) : JsonAdapter<Receipt>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "orderId",
        "purchaseToken",
        "packageName",
        "productId"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "orderId")


    /**
     * 29 is the exact length: 20 for the prefix, 2 brackets and 7 for Receipt.
     */
    override fun toString(): String = buildString(capacity  = 29) {
        append("GeneratedJsonAdapter").append('(').append("Receipt").append(')')
    }


    override fun fromJson(reader: JsonReader): Receipt {
        reader.beginObject()

        var orderId: String? = null
        var purchaseToken: String? = null
        var packageName: String? = null
        var productId: String? = null

        while (reader.hasNext()) {
            // An explicit JSON null for any of the four keys throws unexpectedNull at once rather
            // than falling through to the missing-key check.
            when (reader.selectName(options)) {
                0 -> {
                    orderId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("orderId", "orderId", reader)
                }

                1 -> {
                    purchaseToken = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("purchaseToken", "purchaseToken", reader)
                }

                2 -> {
                    packageName = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("packageName", "packageName", reader)
                }

                3 -> {
                    productId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("productId", "productId", reader)
                }

                -1 -> { // Unknown name, skip it.
                    // selectName leaves an unmatched key unread, so skipName consumes it before
                    // skipValue drops its value, whatever type that value has.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each key must have appeared at least once. For example, an object carrying only orderId
        // and productId fails here on purchaseToken, the first absent field checked.
        val result = Receipt(
            orderId = orderId ?: throw missingProperty("orderId", "orderId", reader),
            purchaseToken = purchaseToken ?: throw missingProperty("purchaseToken", "purchaseToken", reader),
            packageName = packageName ?: throw missingProperty("packageName", "packageName", reader),
            productId = productId ?: throw missingProperty("productId", "productId", reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Receipt?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderId")
        stringAdapter.toJson(writer, value_.orderId)

        writer.name("purchaseToken")
        stringAdapter.toJson(writer, value_.purchaseToken)

        writer.name("packageName")
        stringAdapter.toJson(writer, value_.packageName)

        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)

        writer.endObject()
    }
}

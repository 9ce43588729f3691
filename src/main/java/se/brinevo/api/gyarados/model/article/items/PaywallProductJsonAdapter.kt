/*
 * Reads and writes PaywallProduct as a JSON object with the keys "purchaseTitle" and "productId".
 * fromJson collects each value into a nullable local and skips unknown keys. Only after endObject
 * does it check that both keys were seen and call the constructor. toJson writes the two keys in
 * the same order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PaywallProductJsonAdapter(moshi: Moshi) : JsonAdapter<PaywallProduct>() {
    private val options: JsonReader.Options = JsonReader.Options.of("purchaseTitle", "productId")

    /**
     * One String adapter serves both fields; the last argument only names the field in Moshi's
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "purchaseTitle")

    override fun fromJson(reader: JsonReader): PaywallProduct {
        var purchaseTitle: String? = null
        var productId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for either key throws here, before the missing-property check
                    // runs.
                    purchaseTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseTitle",
                            "purchaseTitle", reader)
                }
                1 -> {
                    productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaywallProduct(
                purchaseTitle = purchaseTitle ?: throw Util.missingProperty("purchaseTitle", "purchaseTitle", reader),
                productId = productId ?: throw Util.missingProperty("productId", "productId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaywallProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("purchaseTitle")
        stringAdapter.toJson(writer, value_.purchaseTitle)
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.endObject()
    }

    /**
     * A capacity of 36 fits "GeneratedJsonAdapter(" (21 characters), "PaywallProduct" (14) and ")"
     * (1).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PaywallProduct").append(')')
    }
}

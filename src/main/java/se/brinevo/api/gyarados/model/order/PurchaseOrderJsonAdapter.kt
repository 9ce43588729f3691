/*
 * Converts PurchaseOrder to and from JSON, reading the six keys in any order into local nullable
 * holders. Required fields are checked only after the object closes. Nested and scalar values go
 * to adapters obtained from the Moshi instance at construction, and the two optional strings share
 * one nullable adapter. The property currencyCode is carried under the JSON key currency.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PurchaseOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PurchaseOrder>() {
  /**
   * The indices here must match the when branches in fromJson, from 0 for receipt through 5 for
   * isUpgrade.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("receipt", "price", "currency",
      "articleId", "linkedPurchaseToken", "isUpgrade")

  private val receiptAdapter: JsonAdapter<Receipt> =
      moshi.adapter<Receipt>(Receipt::class.java, emptySet(), "receipt")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.java, emptySet(), "price")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "currencyCode")

  /**
   * Shared by articleId and linkedPurchaseToken, and both of them accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "articleId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isUpgrade")

  override fun toString(): String = "GeneratedJsonAdapter(PurchaseOrder)"

  override fun fromJson(reader: JsonReader): PurchaseOrder {
    var receipt: Receipt? = null
    var price: Long? = null
    var currencyCode: String? = null
    var articleId: String? = null
    var linkedPurchaseToken: String? = null
    var isUpgrade: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> receipt = receiptAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("receipt", "receipt", reader)
        // A JSON null for price throws straight away rather than defaulting to zero.
        1 -> price = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("price", "price", reader)
        2 -> currencyCode = stringAdapter.fromJson(reader) ?: throw
            // Errors name both the Kotlin property and the JSON key, so currency: null reports
            // currencyCode and currency.
            Util.unexpectedNull("currencyCode", "currency", reader)
        // Unlike the required fields, an explicit null here just leaves articleId null, the same
        // as omitting the key.
        3 -> articleId = nullableStringAdapter.fromJson(reader)
        4 -> linkedPurchaseToken = nullableStringAdapter.fromJson(reader)
        5 -> isUpgrade = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isUpgrade", "isUpgrade", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required field missing from the object throws here. The checks run in argument order,
    // so when receipt and price are both absent, the receipt error is the one reported.
    return PurchaseOrder(
        receipt = receipt ?: throw Util.missingProperty("receipt", "receipt", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        currencyCode = currencyCode ?: throw Util.missingProperty("currencyCode", "currency", reader),
        articleId = articleId,
        linkedPurchaseToken = linkedPurchaseToken,
        isUpgrade = isUpgrade ?: throw Util.missingProperty("isUpgrade", "isUpgrade", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PurchaseOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all six keys in a fixed order, with currencyCode under currency, so the output uses
    // the same names fromJson reads.
    writer.beginObject()
    writer.name("receipt")
    receiptAdapter.toJson(writer, value_.receipt)
    writer.name("price")
    longAdapter.toJson(writer, value_.price)
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currencyCode)
    writer.name("articleId")
    nullableStringAdapter.toJson(writer, value_.articleId)
    writer.name("linkedPurchaseToken")
    nullableStringAdapter.toJson(writer, value_.linkedPurchaseToken)
    writer.name("isUpgrade")
    booleanAdapter.toJson(writer, value_.isUpgrade)
    writer.endObject()
  }
}

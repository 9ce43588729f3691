/*
 * Reads and writes BnEcommerce as a JSON object with currency, order, products and campaign.
 * Currency, products and campaign must be present and non-null, while order may be null or absent.
 * Each value goes through an adapter fetched from Moshi once, at construction, including a
 * List<BnProduct> adapter built from a parameterized type. Unknown keys are skipped.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnEcommerceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnEcommerce>() {
  private val options: JsonReader.Options = JsonReader.Options.of("currency", "order", "products",
      "campaign")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "currency")

  private val nullableBnOrderAdapter: JsonAdapter<BnOrder?> = moshi.adapter(BnOrder::class.java,
      emptySet(), "order")

  /**
   * The parameterized type lets Moshi build a list adapter that reads each element as BnProduct;
   * an empty JSON array gives an empty list and passes the non-null check.
   */
  private val listOfBnProductAdapter: JsonAdapter<List<BnProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BnProduct::class.java),
      emptySet(), "products")

  private val bnCampaignAdapter: JsonAdapter<BnCampaign> = moshi.adapter(BnCampaign::class.java,
      emptySet(), "campaign")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("BnEcommerce").append(')') }

  public override fun fromJson(reader: JsonReader): BnEcommerce {
    var currency: String? = null
    var order: BnOrder? = null
    var products: List<BnProduct>? = null
    var campaign: BnCampaign? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency",
            "currency", reader)
        // There is no null check here, so both an explicit null and an absent key leave order
        // null.
        1 -> order = nullableBnOrderAdapter.fromJson(reader)
        2 -> products = listOfBnProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products", "products", reader)
        3 -> campaign = bnCampaignAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaign", "campaign", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, input that sets only currency and products throws missingProperty for campaign,
    // after the whole object has been read.
    return BnEcommerce(
        currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
        order = order,
        products = products ?: throw Util.missingProperty("products", "products", reader),
        campaign = campaign ?: throw Util.missingProperty("campaign", "campaign", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BnEcommerce?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currency)
    writer.name("order")
    // A null order is passed to the adapter; whether the key then appears in the output depends on
    // the writer's serializeNulls setting.
    nullableBnOrderAdapter.toJson(writer, value_.order)
    writer.name("products")
    listOfBnProductAdapter.toJson(writer, value_.products)
    writer.name("campaign")
    bnCampaignAdapter.toJson(writer, value_.campaign)
    writer.endObject()
  }
}

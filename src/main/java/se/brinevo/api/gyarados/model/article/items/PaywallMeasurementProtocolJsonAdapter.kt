/*
 * Converts PaywallMeasurementProtocol to and from JSON with Moshi, handing each field to a nested
 * adapter obtained from the Moshi instance at construction. Reading walks the object once, matches
 * keys against a fixed option table and skips unknown keys. Writing always emits both keys in the
 * same order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.bntracking.BnParam

class PaywallMeasurementProtocolJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaywallMeasurementProtocol>() {
  /**
   * The key order here fixes the indexes selectName returns: eventParams is 0 and ecommerce is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "eventParams", "ecommerce")

  private val listOfBnParamAdapter: JsonAdapter<List<BnParam>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java),
      emptySet(), "eventParams")

  private val paywallEcommerceAdapter: JsonAdapter<PaywallEcommerce> =
      moshi.adapter(PaywallEcommerce::class.java, emptySet(), "ecommerce")

  override fun fromJson(reader: JsonReader): PaywallMeasurementProtocol {
    var eventParams: List<BnParam>? = null
    var ecommerce: PaywallEcommerce? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either field throws at once. A repeated key overwrites the earlier
        // value.
        0 -> eventParams = listOfBnParamAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventParams", "eventParams", reader)
        1 -> ecommerce = paywallEcommerceAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ecommerce", "ecommerce", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, so the missing-property error is raised
    // here, after endObject.
    return PaywallMeasurementProtocol(
        eventParams = eventParams ?: throw Util.missingProperty("eventParams", "eventParams",
        reader),
        ecommerce = ecommerce ?: throw Util.missingProperty("ecommerce", "ecommerce", reader)
    )
  }

  /**
   * Unlike reading, a null value cannot be written as JSON null; callers must wrap this adapter
   * with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: PaywallMeasurementProtocol?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventParams")
    listOfBnParamAdapter.toJson(writer, value_.eventParams)
    writer.name("ecommerce")
    paywallEcommerceAdapter.toJson(writer, value_.ecommerce)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(48) { append("GeneratedJsonAdapter(PaywallMeasurementProtocol)") }
  }
}

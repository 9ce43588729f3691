/*
 * Reads and writes BnOrder as a JSON object with the keys id, value and payment, all three
 * required. fromJson stores each recognised value in a nullable local, skips any other key, then
 * builds BnOrder after the closing brace. toJson writes the three keys in the same order, handing
 * payment to the BnPayment adapter from the supplied Moshi.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnOrder>() {

  private val options: JsonReader.Options = JsonReader.Options.of("id", "value", "payment")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Float::class.java is the primitive float: a JSON number is parsed and narrowed to Float, so
   * digits beyond float precision are lost, and null is rejected.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "value")

  private val bnPaymentAdapter: JsonAdapter<BnPayment> = moshi.adapter(BnPayment::class.java, emptySet(), "payment")

  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(")
    append("BnOrder")
    append(')')
  }

  override fun fromJson(reader: JsonReader): BnOrder {
    var id: String? = null
    var value: Float? = null
    var payment: BnPayment? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // The error reports the property as value__ with the JSON key value.
        1 -> value = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        2 -> payment = bnPaymentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment",
            "payment", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BnOrder(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        value = value ?: throw Util.missingProperty("value__", "value", reader),
        payment = payment ?: throw Util.missingProperty("payment", "payment", reader)
    )
  }

  /**
   * Rejects a null BnOrder; wrap this adapter with nullSafe to allow null output.
   */
  override fun toJson(writer: JsonWriter, value_: BnOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("value")
    floatAdapter.toJson(writer, value_.value)
    writer.name("payment")
    bnPaymentAdapter.toJson(writer, value_.payment)
    writer.endObject()
  }
}

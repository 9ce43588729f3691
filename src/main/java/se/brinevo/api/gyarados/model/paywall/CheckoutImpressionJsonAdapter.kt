/*
 * Reads and writes CheckoutImpression as a JSON object whose only recognized key,
 * "measurementProtocol", is passed to the PaywallMeasurementProtocol adapter. fromJson skips any
 * other key and rejects both an explicit null and an absent value, so every returned instance
 * carries a protocol. toJson emits exactly that one key.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

/**
 * The Moshi-generated [JsonAdapter] for [CheckoutImpression].
 *
 * @property options the [JsonReader.Options] instance used to define Moshi's name-matching
 * @property paywallMeasurementProtocolAdapter the Moshi [JsonAdapter] used internally for
 * (de)serializing [PaywallMeasurementProtocol]
 */
class CheckoutImpressionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CheckoutImpression>() {
  private val options: JsonReader.Options = JsonReader.Options.of("measurementProtocol")

  private val paywallMeasurementProtocolAdapter: JsonAdapter<PaywallMeasurementProtocol> =
      MoshiAdapters.classAdapter(moshi, PaywallMeasurementProtocol::class.java, "measurementProtocol",
      "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(CheckoutImpression)", 40,
      "toString(...)")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): CheckoutImpression {
    reader.beginObject()

    // Null here means the key has not been seen yet. It can stay null to the end only if the key
    // never appeared, because an explicit JSON null throws inside the loop.
    var measurementProtocol: PaywallMeasurementProtocol? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          measurementProtocol = paywallMeasurementProtocolAdapter.fromJson(reader)
          if (measurementProtocol == null) {
            throw Util.unexpectedNull("measurementProtocol", "measurementProtocol", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // This check runs after endObject, so the whole object is consumed first. For example,
    // {"other":1} reaches this point with nothing set and fails as a missing property, not an
    // unexpected null.
    if (measurementProtocol == null) {
      throw Util.missingProperty("measurementProtocol", "measurementProtocol", reader)
    }

    return CheckoutImpression(measurementProtocol)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: CheckoutImpression?) {
    // The null check comes before beginObject, so a null value throws without writing a partial
    // object.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("measurementProtocol")
    paywallMeasurementProtocolAdapter.toJson(writer, value_.measurementProtocol)

    writer.endObject()
  }
}

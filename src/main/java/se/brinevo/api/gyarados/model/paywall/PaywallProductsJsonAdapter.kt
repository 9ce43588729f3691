/*
 * Converts PaywallProducts to and from a JSON object, requiring "id" and accepting "price" as
 * absent or null. fromJson reads the keys in any order, ignores unrecognized ones and enforces id
 * in two stages: an explicit null fails inside the loop, and a missing key fails after endObject.
 * toJson always writes both keys, id first.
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

/**
 * The Moshi-generated [JsonAdapter] for [PaywallProducts].
 *
 * @property options the [JsonReader.Options] instance used to define Moshi's name-matching
 * @property stringAdapter the Moshi [JsonAdapter] used internally for (de)serializing "id"
 * @property nullableStringAdapter the Moshi [JsonAdapter] used internally for (de)serializing "price"
 */
class PaywallProductsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaywallProducts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "price")

  private val stringAdapter: JsonAdapter<String> =
      MoshiAdapters.classAdapter(moshi, String::class.java, "id", "adapter(...)")

  private val nullableStringAdapter: JsonAdapter<String?> =
      MoshiAdapters.classAdapter(moshi, String::class.java, "price", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(PaywallProducts)", 37,
      "toString(...)")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): PaywallProducts {
    reader.beginObject()

    // A repeated "id" keeps the last non-null value; a later explicit null still throws.
    var id: String? = null
    var price: String? = null

    // For example, {"price":"9","id":"p1","x":[1]} selects 1, then 0, then -1 for "x", whose whole
    // array is skipped, giving PaywallProducts("p1", "9").
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> price = nullableStringAdapter.fromJson(reader)
      }
    }

    reader.endObject()

    // id is null here only when the key was absent, as in {} or {"price":"9"}.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }

    return PaywallProducts(id, price)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: PaywallProducts?) {
    // The check comes before beginObject, so nothing is written for a null value.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)

    writer.name("price")
    nullableStringAdapter.toJson(writer, value_.price)

    writer.endObject()
  }
}

/*
 * Converts BnProduct to and from a JSON object with Moshi. The constructor resolves one delegate
 * adapter per value type from the given Moshi instance, and fromJson and toJson reuse them for
 * every field. Reading collects each field into a nullable local in whatever key order the input
 * uses, then builds the product, so required fields are checked only after the whole object has
 * been read.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [BnProduct].
 */
class BnProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnProduct>() {
  /**
   * The position of each name here is the index selectName returns in fromJson, so reordering
   * these names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "brand", "market",
      "price", "quantity")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by name, brand and market; each read is null-checked, so an explicit JSON null on those
   * keys fails at once instead of reaching the constructor.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "price")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "quantity")

  override fun toString(): String = "GeneratedJsonAdapter(BnProduct)"

  override fun fromJson(reader: JsonReader): BnProduct {
    var id: String? = null
    var name: String? = null
    var brand: String? = null
    var market: String? = null
    var price: Float? = null
    var quantity: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
            reader)
        3 -> market = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("market", "market",
            reader)
        4 -> price = nullableFloatAdapter.fromJson(reader)
        5 -> quantity = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, the last value read wins, since each branch overwrites its local. Example:
    // {"name":"A","brand":"B","market":"C"} yields a product with null id, price and quantity,
    // while dropping "market" throws here.
    return BnProduct(
        id = id,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        market = market ?: throw Util.missingProperty("market", "market", reader),
        price = price,
        quantity = quantity
    )
  }

  /**
   * Every key is written, including nullable ones; whether null id, price or quantity appear in
   * the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: BnProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.name("market")
    stringAdapter.toJson(writer, value_.market)
    writer.name("price")
    nullableFloatAdapter.toJson(writer, value_.price)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.endObject()
  }
}

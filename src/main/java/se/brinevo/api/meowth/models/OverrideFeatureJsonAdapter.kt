/*
 * Maps OverrideFeature to a JSON object with a required "product" and "enableFeatures" and an
 * optional "cookie". fromJson collects each known key into a local, skips other keys, and builds
 * the object after endObject. toJson writes all three keys in a fixed order. Product and the
 * feature list throw when null or absent, while cookie stays null in both cases.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OverrideFeatureJsonAdapter(moshi: Moshi) : JsonAdapter<OverrideFeature>() {
  private val options: JsonReader.Options = JsonReader.Options.of("product", "enableFeatures",
      "cookie")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "product")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), setOf(),
      "enableFeatures")

  /**
   * Int::class.javaObjectType asks for the boxed Integer type, so this adapter can give null
   * instead of a primitive.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "cookie")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OverrideFeature").append(')') }

  public override fun fromJson(reader: JsonReader): OverrideFeature {
    var product: String? = null
    var enableFeatures: List<String>? = null
    var cookie: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            product = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
                "product", reader)
        }
        1 -> {
            enableFeatures = listOfStringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("enableFeatures", "enableFeatures", reader)
        }
        2 -> {
            // There is no null check here, so {"cookie":null} and an object without cookie both
            // give cookie = null.
            cookie = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"product":"app","enableFeatures":[]} gives an empty feature list and a null
    // cookie, while leaving out enableFeatures throws instead.
    return OverrideFeature(
        product = product ?: throw Util.missingProperty("product", "product", reader),
        enableFeatures = enableFeatures ?: throw Util.missingProperty("enableFeatures",
            "enableFeatures", reader),
        cookie = cookie
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OverrideFeature?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product")
    stringAdapter.toJson(writer, value_.product)
    writer.name("enableFeatures")
    listOfStringAdapter.toJson(writer, value_.enableFeatures)
    writer.name("cookie")
    // A null cookie is handed to the writer as it is and is not skipped here.
    nullableIntAdapter.toJson(writer, value_.cookie)
    writer.endObject()
  }
}

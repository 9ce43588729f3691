/*
 * Reads and writes PaywallOrderInfo as a JSON object holding a single optional articleId string,
 * skipping any other keys on input.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PaywallOrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PaywallOrderInfo>()
    {
  private val options: JsonReader.Options = JsonReader.Options.of("articleId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "articleId")

  /**
   * Capacity 38 equals the length of GeneratedJsonAdapter(PaywallOrderInfo).
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("PaywallOrderInfo").append(')')
  }

  /**
   * articleId stays null when the key is absent or holds JSON null, and a repeated key keeps the
   * last value. With no required properties, decoding never reports a missing field.
   */
  override fun fromJson(reader: JsonReader): PaywallOrderInfo {
    var articleId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
          articleId = nullableStringAdapter.fromJson(reader)
          }
      -1 -> {
          reader.skipName()
          reader.skipValue()
          }
      }
    }
    reader.endObject()

    return PaywallOrderInfo(
        articleId = articleId
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaywallOrderInfo?) {
    // Only the top-level value must be non-null; a null articleId goes through the nullable string
    // adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("articleId")
    nullableStringAdapter.toJson(writer, value_.articleId)
    writer.endObject()
  }
}

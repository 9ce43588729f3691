/*
 * Converts between MarketingSegments and its JSON object form. It matches keys against a fixed
 * option table and hands each value to a delegate adapter held in a field set when this adapter is
 * constructed. fromJson collects each field into a local and skips any other key. It builds the
 * object only after the closing brace, so both keys must be present. toJson writes the same two
 * keys in the same order.
 */
package se.brinevo.api.marketingsegments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

class MarketingSegmentsJsonAdapter(moshi: Moshi) : JsonAdapter<MarketingSegments>() {
  /**
   * Key order here fixes the indices matched in fromJson: 0 is message and 1 is
   * marketing_segments, so reordering requires changing both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "marketing_segments")

  private val stringAdapter: JsonAdapter<String> =
          MoshiAdapters.classAdapter(moshi, String::class.java, "message", "adapter(...)")

  private val listOfNullableStringAdapter: JsonAdapter<List<String>> =
          ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(MutableList::class.java, String::class.java), "marketingSegments", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(MarketingSegments)", 39, "toString(...)")


  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): MarketingSegments {
    var message: String? = null
    var marketingSegments: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null value fails immediately; if a key repeats, the
        // later value overwrites the earlier one.
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
        1 -> marketingSegments = listOfNullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marketingSegments", "marketing_segments", reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key can only be detected once the whole object has been consumed, which is why
    // these checks come after endObject.
    if (message == null) {
      throw Util.missingProperty("message", "message", reader)
    }
    if (marketingSegments == null) {
      throw Util.missingProperty("marketingSegments", "marketing_segments", reader)
    }
    return MarketingSegments(
            message,
            marketingSegments
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: MarketingSegments?) {
    // Null input is rejected rather than written as a JSON null; wrapping the adapter with
    // nullSafe() provides that behaviour.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("marketing_segments")
    listOfNullableStringAdapter.toJson(writer, value_.marketingSegments)
    writer.endObject()
  }

}

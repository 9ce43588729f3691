/*
 * Reads and writes GoogleAnalytics through Moshi, mapping the pageType property to the JSON key
 * context with a string delegate adapter. fromJson skips unknown keys and needs context present
 * and non-null, while toJson rejects a null object.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoogleAnalyticsJsonAdapter(moshi: Moshi) : JsonAdapter<GoogleAnalytics>() {
  private val options: JsonReader.Options = JsonReader.Options.of("context")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pageType")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GoogleAnalytics").append(')')
  }

  override fun fromJson(reader: JsonReader): GoogleAnalytics {
    var pageType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null context throws at once, naming both pageType and context; a repeated key keeps
        // the last value.
        0 -> pageType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageType", "context", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing context throws only after the whole object has been consumed.
    return GoogleAnalytics(
        pageType = pageType ?: throw Util.missingProperty("pageType", "context", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GoogleAnalytics?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("context")
    stringAdapter.toJson(writer, value_.pageType)
    writer.endObject()
  }
}

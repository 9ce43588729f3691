/*
 * Reads and writes UserSegment as a JSON object with the optional keys "segment" and
 * "availableSegments". Unlike the document adapter, fromJson never throws for missing or null
 * values, so {} yields a UserSegment with both fields null. Unknown keys are skipped and a
 * repeated key keeps its last value. toJson always names both keys and passes nulls on to the
 * delegate adapters.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserSegmentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserSegment>() {
  private val options: JsonReader.Options = JsonReader.Options.of("segment", "availableSegments")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "segment")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "availableSegments")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("UserSegment").append(')')
    }

  override fun fromJson(reader: JsonReader): UserSegment {
    var segment: String? = null
    var availableSegments: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> segment = nullableStringAdapter.fromJson(reader)
        1 -> availableSegments = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserSegment(
        segment = segment,
        availableSegments = availableSegments
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserSegment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("segment")
    nullableStringAdapter.toJson(writer, value_.segment)
    writer.name("availableSegments")
    nullableListOfStringAdapter.toJson(writer, value_.availableSegments)
    writer.endObject()
  }
}

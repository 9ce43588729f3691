/*
 * Reads and writes MmsTracking as a JSON object with the keys "subsite" and "tid". fromJson
 * gathers both values into locals and then picks a constructor call depending on whether "subsite"
 * appeared. toJson always writes both keys in a fixed order, and unknown input keys are skipped.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MmsTrackingJsonAdapter(moshi: Moshi) : JsonAdapter<MmsTracking>() {
  /**
   * The order here sets what selectName returns below: 0 for "subsite", 1 for "tid" and -1 for any
   * other key.
   */
  private val options = JsonReader.Options.of("subsite", "tid")

  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "subSite")

  private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "tid")

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("MmsTracking").append(')')
  }

  override fun fromJson(reader: JsonReader): MmsTracking {
    var subSite: String? = null
    var tid: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "subsite" throws here, while an absent key reaches the
        // "brinevo" default. A repeated key keeps its last value.
        0 -> subSite = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subSite",
            "subsite", reader)
        1 -> tid = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "subsite" falls back to the constructor's default value.
    return if (subSite == null) {
      MmsTracking(tid = tid)
    } else {
      MmsTracking(
          subSite = subSite,
          tid = tid
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MmsTracking?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subsite")
    stringAdapter.toJson(writer, value_.subSite)
    writer.name("tid")
    // A null tid is handed to the writer as null, and the writer's serializeNulls setting decides
    // whether the pair is emitted.
    nullableStringAdapter.toJson(writer, value_.tid)
    writer.endObject()
  }
}

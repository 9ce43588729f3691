/*
 * Converts Push to and from a JSON object keyed by its six property names. fromJson matches each
 * key against options to get an index and decodes the value with the list or string delegate. It
 * throws when a value is JSON null or when a key never appears, so every Push it returns has all
 * six fields set. toJson always writes all six keys in one fixed order.
 */
package se.brinevo.api.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Push>() {
  /**
   * The order of these names sets the index that selectName returns, and the when branches in
   * fromJson depend on it; for example, "id" gives 2 and "size" gives 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("topics", "type", "id", "name",
      "time", "size")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "topics")

  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Push").append(')')
  }

  /**
   * This one string delegate decodes and encodes all five string properties, not just type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  override fun fromJson(reader: JsonReader): Push = reader.run {
    beginObject()
    var topics: List<String>? = null
    var type: String? = null
    var id: String? = null
    var name: String? = null
    var time: String? = null
    var size: String? = null
    while (hasNext()) {
      // An unknown key gives -1 and is skipped together with its value, so extra fields from the
      // server do not break parsing. A repeated key overwrites the value read earlier.
      when (selectName(options)) {
        // An explicit JSON null throws a data exception here rather than leaving the local null,
        // which would later be reported as a missing property.
        0 -> topics = listOfStringAdapter.fromJson(this) ?: throw Util.unexpectedNull("topics",
            "topics", this)
        1 -> type = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("type", "type", this)
        2 -> id = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id", this)
        3 -> name = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("name", "name", this)
        4 -> time = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("time", "time", this)
        5 -> size = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("size", "size", this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // A property never seen in the object fails at this point; for example, a payload lacking
    // "size" is rejected even when the other five keys are present.
    Push(
        topics = topics ?: throw Util.missingProperty("topics", "topics", this),
        type = type ?: throw Util.missingProperty("type", "type", this),
        id = id ?: throw Util.missingProperty("id", "id", this),
        name = name ?: throw Util.missingProperty("name", "name", this),
        time = time ?: throw Util.missingProperty("time", "time", this),
        size = size ?: throw Util.missingProperty("size", "size", this)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Push?) {
    // A null Push is never written as a JSON null; it throws instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("topics")
      listOfStringAdapter.toJson(this, value_.topics)
      name("type")
      stringAdapter.toJson(this, value_.type)
      name("id")
      stringAdapter.toJson(this, value_.id)
      name("name")
      stringAdapter.toJson(this, value_.name)
      name("time")
      stringAdapter.toJson(this, value_.time)
      name("size")
      stringAdapter.toJson(this, value_.size)
      endObject()
    }
  }
}

/*
 * Generic adapter for a Range with from and to endpoints. The endpoint type comes from the Type
 * array given at construction, e.g. String for Range<String>. A single delegate for that type
 * reads and writes both endpoints, and neither endpoint is required.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
internal class RangeJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<Range<T>>() {
    init {
      // Range has one type parameter, so any other count makes construction fail with
      // IllegalArgumentException.
      require(types.size == 1) {
        "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
      }
    }
  
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to")
  
    /**
     * Named for "from" but also used for "to", since both endpoints share type T.
     */
    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0],
        emptySet(), "from")
  
    override fun toString(): String = "GeneratedJsonAdapter(Range)"
  
    override fun fromJson(reader: JsonReader): Range<T> {
  
      reader.beginObject()
      var from: T? = null
      var to: T? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            from = nullableTNullableAnyAdapter.fromJson(reader)
          }
          1 -> {
            to = nullableTNullableAnyAdapter.fromJson(reader)
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Missing keys leave endpoints null, so {} becomes a range with from and to both null;
      // duplicate keys keep the last value.
      return Range<T>(
        from = from,
        to = to
      )
    }
  
    override fun toJson(writer: JsonWriter, value_: Range<T>?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("from")
      nullableTNullableAnyAdapter.toJson(writer, value_.from)
      writer.name("to")
      nullableTNullableAnyAdapter.toJson(writer, value_.to)
      writer.endObject()
    }
  }

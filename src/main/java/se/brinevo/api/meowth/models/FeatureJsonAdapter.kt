/*
 * Converts Feature to and from a JSON object with Moshi. The constructor asks Moshi for a delegate
 * adapter per property type. fromJson walks the object's keys, matches each against a fixed name
 * table and hands the value to the matching delegate. Values collect in local variables until the
 * object ends. The two required properties are then checked before the Feature is built, and
 * toJson writes every property under its JSON key in a fixed order with the same delegates.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
internal class FeatureJsonAdapter(moshi: Moshi) : JsonAdapter<Feature>() {
    /**
     * The position of each name here is the index selectName returns, so the when-branches in
     * fromJson depend on this order; for example "app_version" maps to 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("identifier",
          "forward_api", "date", "segment", "app_version", "app_name", "os_version", "platform")
  
      private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "identifier")
  
      private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
          emptySet(), "forwardApi")
  
      /**
       * One delegate serves both date and app_version, since both are Range<String>?.
       */
      private val nullableRangeOfStringAdapter: JsonAdapter<Range<String>?> =
          moshi.adapter(Types.newParameterizedType(Range::class.java, String::class.java), emptySet(),
          "date")
  
      private val rangeOfIntAdapter: JsonAdapter<Range<Int>> =
          moshi.adapter(Types.newParameterizedType(Range::class.java, Int::class.javaObjectType),
          emptySet(), "segment")
  
      private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "appName")
  
      /**
       * Same Range<Int> type as rangeOfIntAdapter; a null os_version is kept, while a null segment
       * is rejected by a check in fromJson, not by the delegate.
       */
      private val nullableRangeOfIntAdapter: JsonAdapter<Range<Int>?> =
          moshi.adapter(Types.newParameterizedType(Range::class.java, Int::class.javaObjectType),
          emptySet(), "osVersion")
  
      override fun toString(): String = "GeneratedJsonAdapter(Feature)"
  
      override fun fromJson(reader: JsonReader): Feature {
          reader.beginObject()
          var identifier: String? = null
          var forwardApi: Boolean? = null
          var date: Range<String>? = null
          var segment: Range<Int>? = null
          var appVersion: Range<String>? = null
          var appName: String? = null
          var osVersion: Range<Int>? = null
          var platform: String? = null
          // If a key appears twice, the later value overwrites the earlier one.
          while (reader.hasNext()) {
              when (reader.selectName(options)) {
                  0 -> {
                      identifier = stringAdapter.fromJson(reader)
                      // A key present with JSON null fails here; an absent key is caught later
                      // when the Feature is built.
                      if (identifier == null) {
                          throw Util.unexpectedNull("identifier", "identifier", reader)
                      }
                  }
                  // Absent and explicit null both leave forwardApi null, so the two cases cannot
                  // be told apart afterwards.
                  1 -> forwardApi = nullableBooleanAdapter.fromJson(reader)
                  2 -> date = nullableRangeOfStringAdapter.fromJson(reader)
                  3 -> {
                      segment = rangeOfIntAdapter.fromJson(reader)
                      if (segment == null) {
                          throw Util.unexpectedNull("segment", "segment", reader)
                      }
                  }
                  4 -> appVersion = nullableRangeOfStringAdapter.fromJson(reader)
                  5 -> appName = nullableStringAdapter.fromJson(reader)
                  6 -> osVersion = nullableRangeOfIntAdapter.fromJson(reader)
                  7 -> platform = nullableStringAdapter.fromJson(reader)
                  -1 -> {
                      // Unknown name, skip it.
                      reader.skipName()
                      // The value must be consumed too, or the next hasNext/selectName would land
                      // on it instead of on a name.
                      reader.skipValue()
                  }
              }
          }
          reader.endObject()
          return Feature(
              identifier = identifier ?: throw Util.missingProperty("identifier", "identifier",
                  reader),
              forwardApi = forwardApi,
              date = date,
              segment = segment ?: throw Util.missingProperty("segment", "segment", reader),
              appVersion = appVersion,
              appName = appName,
              osVersion = osVersion,
              platform = platform
          )
      }
  
      /**
       * Output keys always follow this order, whatever order the input had; whether null-valued
       * pairs appear depends on the writer's serializeNulls setting.
       */
      override fun toJson(writer: JsonWriter, value_: Feature?) {
          // Nulls are rejected here; a nullSafe() wrapper handles a null Feature before this
          // adapter is reached.
          if (value_ == null) {
              throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
          writer.beginObject()
          writer.name("identifier")
          stringAdapter.toJson(writer, value_.identifier)
          writer.name("forward_api")
          nullableBooleanAdapter.toJson(writer, value_.forwardApi)
          writer.name("date")
          nullableRangeOfStringAdapter.toJson(writer, value_.date)
          writer.name("segment")
          rangeOfIntAdapter.toJson(writer, value_.segment)
          writer.name("app_version")
          nullableRangeOfStringAdapter.toJson(writer, value_.appVersion)
          writer.name("app_name")
          nullableStringAdapter.toJson(writer, value_.appName)
          writer.name("os_version")
          nullableRangeOfIntAdapter.toJson(writer, value_.osVersion)
          writer.name("platform")
          nullableStringAdapter.toJson(writer, value_.platform)
          writer.endObject()
      }
  }

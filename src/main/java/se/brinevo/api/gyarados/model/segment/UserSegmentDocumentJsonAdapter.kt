/*
 * Reads and writes UserSegmentDocument as a flat JSON object with five keys, enforcing the
 * non-null fields of the class. fromJson stores each value in a local variable picked by its index
 * in options and skips unknown keys. Only after endObject does it check that appName, clientId and
 * pushTags were all seen. toJson writes all five keys in a fixed order. The elvis checks around
 * the delegate adapters enforce nullability.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserSegmentDocumentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserSegmentDocument>() {
  /**
   * Key order sets the indices that selectName returns and the when branches match: appName is 0,
   * up to currentSegment at 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appName", "userId", "clientId",
      "pushTags", "currentSegment")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "appName")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "userId")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "pushTags")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserSegmentDocument").append(')')
    }

  override fun fromJson(reader: JsonReader): UserSegmentDocument {
    var appName: String? = null
    var userId: String? = null
    var clientId: String? = null
    var pushTags: List<String>? = null
    var currentSegment: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for appName fails at once with unexpectedNull, while a missing key is caught
        // later by missingProperty.
        0 -> appName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appName",
            "appName", reader)
        // userId treats null and absence alike; both leave the local variable null.
        1 -> userId = nullableStringAdapter.fromJson(reader)
        2 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
            "clientId", reader)
        3 -> pushTags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushTags",
            "pushTags", reader)
        4 -> currentSegment = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"appName":"a","clientId":"c","pushTags":[]} builds a document with null userId and
    // currentSegment, while dropping pushTags throws missingProperty. A repeated key keeps its
    // last value.
    return UserSegmentDocument(
        appName = appName ?: throw Util.missingProperty("appName", "appName", reader),
        userId = userId,
        clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", reader),
        pushTags = pushTags ?: throw Util.missingProperty("pushTags", "pushTags", reader),
        currentSegment = currentSegment
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserSegmentDocument?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appName")
    stringAdapter.toJson(writer, value_.appName)
    writer.name("userId")
    // A null userId still goes through the nullable adapter; whether the name then appears in the
    // output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("clientId")
    stringAdapter.toJson(writer, value_.clientId)
    writer.name("pushTags")
    listOfStringAdapter.toJson(writer, value_.pushTags)
    writer.name("currentSegment")
    nullableStringAdapter.toJson(writer, value_.currentSegment)
    writer.endObject()
  }
}

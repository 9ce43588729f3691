/*
 * Converts PushUserDocument to and from a JSON object for Moshi. fromJson reads keys in any order
 * into local nullable slots, then builds the document only when all four slots are filled. toJson
 * writes all four fields in a fixed order. The field adapters are looked up once, in the
 * constructor, and reused on every call.
 */
package se.brinevo.api.gyarados.model.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushUserDocumentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PushUserDocument>() {
  /**
   * The index of each name here is the branch number used in fromJson, so reordering this list
   * would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appName", "fcmToken", "appPushId",
      "tags")

  /**
   * One String adapter serves appName, fcmToken and appPushId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appName")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  public override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(PushUserDocument)")
  }

  public override fun fromJson(reader: JsonReader): PushUserDocument {
    // A null local means the key has not been read yet; a key that appears twice keeps its last
    // value.
    var appName: String? = null
    var fcmToken: String? = null
    var appPushId: String? = null
    var tags: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required field fails at once with unexpectedNull rather than
        // being stored.
        0 -> appName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appName",
            "appName", reader)
        1 -> fcmToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fcmToken",
            "fcmToken", reader)
        2 -> appPushId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appPushId",
            "appPushId", reader)
        3 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags",
            reader)
        else -> {  }
      }
    }
    reader.endObject()
    // A key left unset, for example a missing "tags", throws missingProperty, so a partial
    // document is never built.
    return PushUserDocument(
        appName = appName ?: throw Util.missingProperty("appName", "appName", reader),
        fcmToken = fcmToken ?: throw Util.missingProperty("fcmToken", "fcmToken", reader),
        appPushId = appPushId ?: throw Util.missingProperty("appPushId", "appPushId", reader),
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
    )
  }

  /**
   * A null document is rejected rather than written as JSON null; callers wanting that behaviour
   * need the nullSafe wrapper.
   */
  public override fun toJson(writer: JsonWriter, value_: PushUserDocument?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appName")
    stringAdapter.toJson(writer, value_.appName)
    writer.name("fcmToken")
    stringAdapter.toJson(writer, value_.fcmToken)
    writer.name("appPushId")
    stringAdapter.toJson(writer, value_.appPushId)
    writer.name("tags")
    listOfStringAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}

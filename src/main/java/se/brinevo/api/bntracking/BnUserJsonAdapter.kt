/*
 * Reads and writes BnUser as a JSON object with snake_case keys, passing nested values to adapters
 * obtained from Moshi at construction. fromJson gathers keys in any order into locals and skips
 * unknown ones. It requires only is_logged_in and client_id to be present and non-null; every
 * other field may be absent or null and then becomes null. No mask is kept here, and the
 * constructor is always called directly.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnUserJsonAdapter(moshi: Moshi) : JsonAdapter<BnUser>() {
  /**
   * The indexes in this list are what selectName returns, so the branch numbers in fromJson follow
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "is_logged_in", "client_id",
      "is_subscriber", "subscription_codes", "segment", "params")

  private val nullableBnUserIdAdapter: JsonAdapter<BnUserId?> = moshi.adapter(BnUserId::class.java,
      emptySet(), "id")

  /**
   * Looked up for the primitive boolean type, while the nullable is_subscriber field below uses
   * the boxed Boolean class.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isLoggedIn")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "clientID")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSubscriber")

  /**
   * Reused for both subscription_codes and segment, since both are nullable lists of strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "subscriptionCodes")

  private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java), emptySet(), "params")

  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("BnUser").append(')') }

  override fun fromJson(reader: JsonReader): BnUser {
    var id: BnUserId? = null
    // Kept nullable so that a missing key can be detected after the loop, even though the property
    // itself is non-null.
    var isLoggedIn: Boolean? = null
    var clientID: String? = null
    var isSubscriber: Boolean? = null
    var subscriptionCodes: List<String>? = null
    var segment: List<String>? = null
    var params: List<BnParam>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An absent id and a JSON null id both leave null; no error is raised for either.
        0 -> id = nullableBnUserIdAdapter.fromJson(reader)
        1 -> {
          isLoggedIn = booleanAdapter.fromJson(reader)
          if (isLoggedIn == null) {
              throw Util.unexpectedNull("isLoggedIn", "is_logged_in", reader)
          }
        }
        2 -> {
          clientID = stringAdapter.fromJson(reader)
          if (clientID == null) {
              throw Util.unexpectedNull("clientID", "client_id", reader)
          }
        }
        3 -> isSubscriber = nullableBooleanAdapter.fromJson(reader)
        4 -> subscriptionCodes = nullableListOfStringAdapter.fromJson(reader)
        5 -> segment = nullableListOfStringAdapter.fromJson(reader)
        6 -> params = nullableListOfBnParamAdapter.fromJson(reader)
      }
    }
    // After the object closes, a required key that was never seen throws missingProperty. For
    // example, {"is_logged_in": true} without client_id fails here, naming client_id.
    reader.endObject()
    return BnUser(
        id = id,
        isLoggedIn = isLoggedIn ?: throw Util.missingProperty("isLoggedIn", "is_logged_in", reader),
        clientID = clientID ?: throw Util.missingProperty("clientID", "client_id", reader),
        isSubscriber = isSubscriber,
        subscriptionCodes = subscriptionCodes,
        segment = segment,
        params = params
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Optional fields that are null go to their adapters like any other value; whether their keys
    // are emitted depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableBnUserIdAdapter.toJson(writer, value_.id)
    writer.name("is_logged_in")
    booleanAdapter.toJson(writer, value_.isLoggedIn)
    writer.name("client_id")
    stringAdapter.toJson(writer, value_.clientID)
    writer.name("is_subscriber")
    nullableBooleanAdapter.toJson(writer, value_.isSubscriber)
    writer.name("subscription_codes")
    nullableListOfStringAdapter.toJson(writer, value_.subscriptionCodes)
    writer.name("segment")
    nullableListOfStringAdapter.toJson(writer, value_.segment)
    writer.name("params")
    nullableListOfBnParamAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}

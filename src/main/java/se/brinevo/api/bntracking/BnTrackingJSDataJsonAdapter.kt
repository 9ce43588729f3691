/*
 * Converts BnTrackingJSData to and from a JSON object with ten named keys, handing each field to
 * an adapter taken from the Moshi instance once, at construction. fromJson reads keys in any order
 * into local variables and rejects JSON null for the required fields. It also records in a bit
 * mask which of user, pageViewId and content actually appeared. When all three appeared it calls
 * the constructor directly; otherwise it calls Kotlin's synthetic defaults constructor through
 * reflection, so the missing ones take their declared defaults. toJson writes every key in one
 * fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BnTrackingJSDataJsonAdapter(moshi: Moshi) : JsonAdapter<BnTrackingJSData>() {
  /**
   * The position of each name in this list is the index selectName returns, so the numbered
   * branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("sessionId", "dataSource", "device", "app", "environment", "user", "org",
      "eventParams", "pageViewId", "content")

  /**
   * Reused for both sessionId and dataSource; the last argument is only the field name Moshi
   * reports in lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  private val bnDeviceAdapter: JsonAdapter<BnDevice> = moshi.adapter(BnDevice::class.java, emptySet(),
      "device")

  private val bnAppAdapter: JsonAdapter<BnApp> = moshi.adapter(BnApp::class.java, emptySet(), "app")

  private val bnEnvironmentAdapter: JsonAdapter<BnEnvironment> =
      moshi.adapter(BnEnvironment::class.java, emptySet(), "environment")

  /**
   * Declared nullable, so a JSON null under "user" is accepted as a null user rather than
   * rejected.
   */
  private val nullableBnUserAdapter: JsonAdapter<BnUser?> = moshi.adapter(BnUser::class.java,
      emptySet(), "user")

  private val bnOrgAdapter: JsonAdapter<BnOrg> = moshi.adapter(BnOrg::class.java, emptySet(), "org")

  private val nullableBnJsEventParamsAdapter: JsonAdapter<BnJsEventParams?> =
      moshi.adapter(BnJsEventParams::class.java, emptySet(), "eventParams")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pageViewId")

  private val nullableBnContentJSDataAdapter: JsonAdapter<BnContentJSData?> =
      moshi.adapter(BnContentJSData::class.java, emptySet(), "content")

  /**
   * The defaults constructor is found on first use and reused. Volatile lets a thread see a lookup
   * another thread published, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BnTrackingJSData>? = null

  /**
   * Capacity 38 is the exact length of the result: 21 for the prefix, 16 for the class name and 1
   * for the closing parenthesis.
   */
  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BnTrackingJSData").append(')') }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): BnTrackingJSData {
    var sessionId: String? = null
    var dataSource: String? = null
    var device: BnDevice? = null
    var app: BnApp? = null
    var environment: BnEnvironment? = null
    var user: BnUser? = null
    var org: BnOrg? = null
    var eventParams: BnJsEventParams? = null
    var pageViewId: String? = null
    var content: BnContentJSData? = null
    // Starts with every bit set. Bit n stands for constructor parameter n, and a bit still set at
    // call time asks for that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate keys are not rejected; a later occurrence overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          sessionId = stringAdapter.fromJson(reader)
          if (sessionId == null) {
              // A present key with JSON null fails here, while a missing key fails only after the
              // object ends, through missingProperty instead.
              throw Util.unexpectedNull("sessionId", "sessionId", reader)
          }
        }
        1 -> {
          dataSource = stringAdapter.fromJson(reader)
          if (dataSource == null) {
              throw Util.unexpectedNull("dataSource", "dataSource", reader)
          }
        }
        2 -> {
          device = bnDeviceAdapter.fromJson(reader)
          if (device == null) {
              throw Util.unexpectedNull("device", "device", reader)
          }
        }
        3 -> {
          app = bnAppAdapter.fromJson(reader)
          if (app == null) {
              throw Util.unexpectedNull("app", "app", reader)
          }
        }
        4 -> {
          environment = bnEnvironmentAdapter.fromJson(reader)
          if (environment == null) {
              throw Util.unexpectedNull("environment", "environment", reader)
          }
        }
        5 -> {
          user = nullableBnUserAdapter.fromJson(reader)
          // Clears bit 5, the position of user, even when the value read is null. An explicit null
          // is therefore passed through and behaves differently from an absent key.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          org = bnOrgAdapter.fromJson(reader)
          if (org == null) {
              throw Util.unexpectedNull("org", "org", reader)
          }
        }
        // No mask bit is touched, so an absent key and a JSON null both leave eventParams null.
        7 -> eventParams = nullableBnJsEventParamsAdapter.fromJson(reader)
        8 -> {
          pageViewId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          content = nullableBnContentJSDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffcdf is -1 with bits 5, 8 and 9 cleared, which is reached only when user, pageViewId
    // and content were all present. For example, a body without content leaves 0xfffffedf and
    // takes the reflective branch.
    if (mask0 == 0xfffffcdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BnTrackingJSData(
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
          dataSource = dataSource ?: throw Util.missingProperty("dataSource", "dataSource", reader),
          device = device ?: throw Util.missingProperty("device", "device", reader),
          app = app ?: throw Util.missingProperty("app", "app", reader),
          environment = environment ?: throw Util.missingProperty("environment", "environment", reader),
          user = user,
          org = org ?: throw Util.missingProperty("org", "org", reader),
          eventParams = eventParams,
          pageViewId = pageViewId,
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("LocalVariableName")
      val localConstructor = this.constructorRef ?:  BnTrackingJSData::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, BnDevice::class.java, BnApp::class.java, BnEnvironment::class.java,
          BnUser::class.java, BnOrg::class.java, BnJsEventParams::class.java, String::class.java,
          BnContentJSData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields are still checked here. The mask follows the ten values, and the trailing
      // null fills the marker parameter that only distinguishes this constructor's signature.
      return localConstructor.newInstance(
          sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
          dataSource ?: throw Util.missingProperty("dataSource", "dataSource", reader),
          device ?: throw Util.missingProperty("device", "device", reader),
          app ?: throw Util.missingProperty("app", "app", reader),
          environment ?: throw Util.missingProperty("environment", "environment", reader),
          user,
          org ?: throw Util.missingProperty("org", "org", reader),
          eventParams,
          pageViewId,
          content,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BnTrackingJSData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in constructor order whatever the input order was; whether null-valued keys
    // appear is decided by the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("sessionId")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("dataSource")
    stringAdapter.toJson(writer, value_.dataSource)
    writer.name("device")
    bnDeviceAdapter.toJson(writer, value_.device)
    writer.name("app")
    bnAppAdapter.toJson(writer, value_.app)
    writer.name("environment")
    bnEnvironmentAdapter.toJson(writer, value_.environment)
    writer.name("user")
    nullableBnUserAdapter.toJson(writer, value_.user)
    writer.name("org")
    bnOrgAdapter.toJson(writer, value_.org)
    writer.name("eventParams")
    nullableBnJsEventParamsAdapter.toJson(writer, value_.eventParams)
    writer.name("pageViewId")
    nullableStringAdapter.toJson(writer, value_.pageViewId)
    writer.name("content")
    nullableBnContentJSDataAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}

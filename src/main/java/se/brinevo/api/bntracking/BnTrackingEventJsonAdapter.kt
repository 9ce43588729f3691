/*
 * Converts BnTrackingEvent to and from JSON objects whose keys are snake_case forms of the
 * property names, using Moshi. Each property is handled by a nested adapter fetched once when this
 * adapter is built. fromJson reads every recognised key into a local before building the event, so
 * key order in the input does not matter. A required property fails on an explicit null while it
 * is read, and on absence only after the whole object has been consumed. A bit mask records which
 * of five defaulted properties appeared, and that mask chooses between the plain constructor and
 * Kotlin's default-argument constructor, which is found by reflection and cached.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BnTrackingEventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BnTrackingEvent>() {
  /**
   * selectName returns the position of the matched name in this list, so the order here must match
   * the numbered branches in fromJson; -1 means no name matched.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("protocol_version", "timestamp",
      "session_id", "page_view_id", "event_name", "location", "referrer", "device", "org",
      "data_source", "app", "environment", "content", "engagement", "user", "event_params",
      "tracking_params", "ecommerce", "consent")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "protocolVersion")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timestamp")

  /**
   * This asks for the same String adapter as stringAdapter; only the Kotlin type differs, because
   * fromJson rejects null for required strings and accepts it here.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "location")

  private val bnDeviceAdapter: JsonAdapter<BnDevice> = moshi.adapter(BnDevice::class.java,
      emptySet(), "device")

  private val bnOrgAdapter: JsonAdapter<BnOrg> = moshi.adapter(BnOrg::class.java, emptySet(), "org")

  private val bnAppAdapter: JsonAdapter<BnApp> = moshi.adapter(BnApp::class.java, emptySet(), "app")

  private val bnEnvironmentAdapter: JsonAdapter<BnEnvironment> = moshi.adapter(
      BnEnvironment::class.java, emptySet(), "environment")

  private val nullableBnContentAdapter: JsonAdapter<BnContent?> = moshi.adapter(
      BnContent::class.java, emptySet(), "content")

  private val nullableBnEngagementAdapter: JsonAdapter<BnEngagement?> = moshi.adapter(
      BnEngagement::class.java, emptySet(), "engagement")

  private val nullableBnUserAdapter: JsonAdapter<BnUser?> = moshi.adapter(BnUser::class.java,
      emptySet(), "user")

  private val listOfNullableBnParamAdapter: JsonAdapter<List<BnParam>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, BnParam::class.java), emptySet(), "eventParams")

  /**
   * This is the same List<BnParam> adapter as the one above; eventParams rejects a JSON null,
   * while trackingParams keeps it.
   */
  private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> = moshi.adapter(
      Types.newParameterizedType(List::class.java, BnParam::class.java), emptySet(),
      "trackingParams")

  private val nullableBnEcommerceAdapter: JsonAdapter<BnEcommerce?> = moshi.adapter(
      BnEcommerce::class.java, emptySet(), "ecommerce")

  private val nullableBnConsentAdapter: JsonAdapter<BnConsent?> = moshi.adapter(BnConsent::class.java,
      emptySet(), "consent")

  /**
   * The default-argument constructor is looked up only when it is first needed and then reused.
   * Two threads that both miss the cache just perform the lookup twice and store equal values.
   */
  @Volatile
  private var constructorRef: Constructor<BnTrackingEvent>? = null

  /**
   * A capacity of 37 is exactly the length of the text appended below: 21 + 15 + 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BnTrackingEvent").append(')')
    }

  override fun fromJson(reader: JsonReader): BnTrackingEvent {
    // Every local starts as null so that a key absent from the JSON can be told apart after the
    // loop. If a key appears twice, the later value overwrites the earlier one.
    var protocolVersion: Long? = null
    var timestamp: String? = null
    var sessionId: String? = null
    var pageViewID: String? = null
    var eventName: String? = null
    var location: String? = null
    var referrer: String? = null
    var device: BnDevice? = null
    var org: BnOrg? = null
    var dataSource: String? = null
    var app: BnApp? = null
    var environment: BnEnvironment? = null
    var content: BnContent? = null
    var engagement: BnEngagement? = null
    var user: BnUser? = null
    var eventParams: List<BnParam>? = null
    var trackingParams: List<BnParam>? = null
    var ecommerce: BnEcommerce? = null
    var consent: BnConsent? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required property fails at once, naming both the Kotlin
        // property and the JSON key.
        0 -> protocolVersion = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("protocolVersion",
            "protocol_version", reader)
        1 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        2 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        3 -> pageViewID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageViewID",
            "page_view_id", reader)
        4 -> eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName",
            "event_name", reader)
        // location and referrer have no mask bit, so an absent key and a JSON null both reach the
        // constructor as null.
        5 -> location = nullableStringAdapter.fromJson(reader)
        6 -> referrer = nullableStringAdapter.fromJson(reader)
        7 -> device = bnDeviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        8 -> org = bnOrgAdapter.fromJson(reader) ?: throw Util.unexpectedNull("org", "org",
            reader)
        9 -> dataSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataSource",
            "data_source", reader)
        10 -> app = bnAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app",
            reader)
        11 -> environment = bnEnvironmentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "environment", "environment", reader)
        12 -> {
          content = nullableBnContentAdapter.fromJson(reader)
          // The key was present, so its value replaces the default even when that value is null.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          engagement = nullableBnEngagementAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          user = nullableBnUserAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> eventParams = listOfNullableBnParamAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventParams", "event_params", reader)
        // trackingParams is not tracked in mask0, so an absent key and a JSON null both pass null.
        16 -> trackingParams = nullableListOfBnParamAdapter.fromJson(reader)
        17 -> {
          ecommerce = nullableBnEcommerceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          consent = nullableBnConsentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of an unrecognised key is consumed whatever its shape, so nested objects and
          // arrays under unknown keys do not break the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfff98fff is -1 with bits 12, 13, 14, 17 and 18 cleared, meaning all five defaulted keys
    // were present. For example, JSON holding only content and user yields 0xffffafff, so the else
    // branch runs and engagement, ecommerce and consent take their defaults.
    if (mask0 == 0xfff98fff.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return BnTrackingEvent(
        protocolVersion = protocolVersion ?: throw Util.missingProperty("protocolVersion",
            "protocol_version", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        pageViewID = pageViewID ?: throw Util.missingProperty("pageViewID", "page_view_id", reader),
        eventName = eventName ?: throw Util.missingProperty("eventName", "event_name", reader),
        location = location,
        referrer = referrer,
        device = device ?: throw Util.missingProperty("device", "device", reader),
        org = org ?: throw Util.missingProperty("org", "org", reader),
        dataSource = dataSource ?: throw Util.missingProperty("dataSource", "data_source", reader),
        app = app ?: throw Util.missingProperty("app", "app", reader),
        environment = environment ?: throw Util.missingProperty("environment", "environment",
            reader),
        content = content,
        engagement = engagement,
        user = user,
        eventParams = eventParams ?: throw Util.missingProperty("eventParams", "event_params",
            reader),
        trackingParams = trackingParams,
        ecommerce = ecommerce,
        consent = consent
      )
    } else {
      // The parameter types are the 19 constructor parameters, followed by the Int mask and the
      // marker type that Kotlin adds to its default-argument constructor. The list must stay in
      // step with BnTrackingEvent's constructor, or the lookup fails.
      val localConstructor: Constructor<BnTrackingEvent> = this.constructorRef
          ?: BnTrackingEvent::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, BnDevice::class.java,
          BnOrg::class.java, String::class.java, BnApp::class.java, BnEnvironment::class.java,
          BnContent::class.java, BnEngagement::class.java, BnUser::class.java, List::class.java,
          List::class.java, BnEcommerce::class.java, BnConsent::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Only the marker's parameter type matters for selecting the constructor, so null is passed
      // as its value.
      val defaultConstructorMarker: Any? = null
      // A set bit in mask0 makes the constructor ignore the null passed at that position and use
      // the default instead. Required properties are still checked here, so the first missing one
      // in parameter order is the one reported.
      return localConstructor.newInstance(
          protocolVersion ?: throw Util.missingProperty("protocolVersion", "protocol_version", reader),
          timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
          sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          pageViewID ?: throw Util.missingProperty("pageViewID", "page_view_id", reader),
          eventName ?: throw Util.missingProperty("eventName", "event_name", reader),
          location, referrer,
          device ?: throw Util.missingProperty("device", "device", reader),
          org ?: throw Util.missingProperty("org", "org", reader),
          dataSource ?: throw Util.missingProperty("dataSource", "data_source", reader),
          app ?: throw Util.missingProperty("app", "app", reader),
          environment ?: throw Util.missingProperty("environment", "environment", reader),
          content, engagement, user,
          eventParams ?: throw Util.missingProperty("eventParams", "event_params", reader),
          trackingParams, ecommerce, consent, mask0,
          defaultConstructorMarker)
    }
  }

  /**
   * Every property is written, in constructor order. Nullable ones pass null to their nested
   * adapter, and the writer's own null settings decide whether that key appears.
   */
  override fun toJson(writer: JsonWriter, value_: BnTrackingEvent?) {
    if (value_ == null) {
      // This adapter handles only non-null events; a null here is a caller error, not a JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("protocol_version")
      longAdapter.toJson(writer, value_.protocolVersion)
    writer.name("timestamp")
      stringAdapter.toJson(writer, value_.timestamp)
    writer.name("session_id")
      stringAdapter.toJson(writer, value_.sessionId)
    writer.name("page_view_id")
      stringAdapter.toJson(writer, value_.pageViewID)
    writer.name("event_name")
      stringAdapter.toJson(writer, value_.eventName)
    writer.name("location")
      nullableStringAdapter.toJson(writer, value_.location)
    writer.name("referrer")
      nullableStringAdapter.toJson(writer, value_.referrer)
    writer.name("device")
      bnDeviceAdapter.toJson(writer, value_.device)
    writer.name("org")
      bnOrgAdapter.toJson(writer, value_.org)
    writer.name("data_source")
      stringAdapter.toJson(writer, value_.dataSource)
    writer.name("app")
      bnAppAdapter.toJson(writer, value_.app)
    writer.name("environment")
      bnEnvironmentAdapter.toJson(writer, value_.environment)
    writer.name("content")
      nullableBnContentAdapter.toJson(writer, value_.content)
    writer.name("engagement")
      nullableBnEngagementAdapter.toJson(writer, value_.engagement)
    writer.name("user")
      nullableBnUserAdapter.toJson(writer, value_.user)
    writer.name("event_params")
      listOfNullableBnParamAdapter.toJson(writer, value_.eventParams)
    writer.name("tracking_params")
      nullableListOfBnParamAdapter.toJson(writer, value_.trackingParams)
    writer.name("ecommerce")
      nullableBnEcommerceAdapter.toJson(writer, value_.ecommerce)
    writer.name("consent")
      nullableBnConsentAdapter.toJson(writer, value_.consent)
    writer.endObject()
  }
}

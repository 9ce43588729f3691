/*
 * Converts DfpConfig to and from JSON with Moshi by matching each key against a fixed name list
 * and handing each value to a type-specific adapter taken from the Moshi instance. Reading
 * collects values into locals and records in a bit mask which defaulted keys were seen. It then
 * builds the object through the plain constructor or, when a default is still needed, through the
 * Kotlin default-argument constructor, which is found by reflection and cached. Writing emits all
 * ten keys in declaration order.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.Dimension

class DfpConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DfpConfig>() {
  /**
   * The position of each name here is the index selectName returns in fromJson, so reordering this
   * list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "pageType",
      "adUnitId",
      "srid",
      "sridAndroid",
      "slotName",
      "slotNameNo",
      "fullScreenPos",
      "fullScreenPrebidEnabled",
      "fullScreenSizes",
      "fullscreenFrequency")

  /**
   * One String adapter serves both required fields; their null checks happen in fromJson, not in
   * the adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pageType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sridIdentifier")

  /**
   * Int::class.javaObjectType requests the boxed type, so a JSON null for slotNameNo can be read
   * as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "slotNameNo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "fullScreenPrebidEnabled")

  private val nullableListOfDimensionAdapter: JsonAdapter<List<Dimension>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Dimension::class.java), emptySet(),
      "fullScreenSizes")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "fullscreenFrequency")

  @Volatile
  private var constructorRef: Constructor<DfpConfig>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("DfpConfig").append(')') }

  override fun fromJson(reader: JsonReader): DfpConfig {
    var pageType: String? = null
    var adUnitId: String? = null
    var sridIdentifier: String? = null
    var sridAndroidIdentifier: String? = null
    var slotName: String? = null
    var slotNameNo: Int? = null
    var fullScreenPos: String? = null
    var fullScreenSizes: List<Dimension>? = null
    // These starting values reach DfpConfig only while the matching mask bit stays set, and in
    // that case the constructor uses the declared defaults (10800, true) in their place.
    var fullscreenFrequency: Long = 0L
    // Bits left set mark parameters that take their default value
    var mask0 = -1
    var fullScreenPrebidEnabled: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys yield -1 and are skipped together with their values, so extra fields in the
      // payload do not fail the parse.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a required field throws here at once, while an absent key is reported
          // later as a missing property.
          pageType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageType",
              "pageType", reader)
        }
        1 -> {
          adUnitId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adUnitId",
              "adUnitId", reader)
        }
        2 -> {
          // For nullable fields, an explicit null and an absent key both leave the value null.
          sridIdentifier = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          sridAndroidIdentifier = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          slotName = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          slotNameNo = nullableIntAdapter.fromJson(reader)
        }
        6 -> {
          fullScreenPos = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          fullScreenPrebidEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "fullScreenPrebidEnabled", "fullScreenPrebidEnabled", reader)
          // Bit 7 matches constructor parameter index 7 (fullScreenPrebidEnabled); clearing it
          // tells the default-argument constructor to keep the parsed value.
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          fullScreenSizes = nullableListOfDimensionAdapter.fromJson(reader)
        }
        9 -> {
          fullscreenFrequency = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "fullscreenFrequency", "fullscreenFrequency", reader)
          // Bit 9 matches parameter index 9 (fullscreenFrequency).
          mask0 = mask0 and 0x200.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()

    // -641 is -1 with bits 0x80 and 0x200 cleared (-1 - 128 - 512), meaning both defaulted keys
    // were present and the ordinary constructor suffices. For example, with only
    // fullScreenPrebidEnabled present, mask0 is -129, so the reflective path runs and
    // fullscreenFrequency becomes 10800.
    if (mask0 == -641) {
      return DfpConfig(
          pageType = pageType ?: throw Util.missingProperty("pageType", "pageType", reader),
          adUnitId = adUnitId ?: throw Util.missingProperty("adUnitId", "adUnitId", reader),
          sridIdentifier = sridIdentifier,
          sridAndroidIdentifier = sridAndroidIdentifier,
          slotName = slotName,
          slotNameNo = slotNameNo,
          fullScreenPos = fullScreenPos,
          fullScreenPrebidEnabled = fullScreenPrebidEnabled,
          fullScreenSizes = fullScreenSizes,
          fullscreenFrequency = fullscreenFrequency)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // The parameter list must mirror DfpConfig's ten constructor parameters followed by the
        // Int mask and the marker, so adding or reordering properties requires updating it.
        localConstructor = DfpConfig::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType,
            List::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Arguments are evaluated before the call, so a missing pageType or adUnitId throws before
      // the reflective constructor runs.
      return localConstructor.newInstance(
              pageType ?: throw Util.missingProperty("pageType", "pageType", reader),
              adUnitId ?: throw Util.missingProperty("adUnitId", "adUnitId", reader),
              sridIdentifier,
              sridAndroidIdentifier,
              slotName,
              slotNameNo,
              fullScreenPos,
              fullScreenPrebidEnabled,
              fullScreenSizes,
              fullscreenFrequency,
              mask0,
              /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value throws instead of writing JSON null. Every key is written, with the nullable
   * properties passed straight to their nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: DfpConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageType")
    stringAdapter.toJson(writer, value_.pageType)
    writer.name("adUnitId")
    stringAdapter.toJson(writer, value_.adUnitId)
    writer.name("srid")
    nullableStringAdapter.toJson(writer, value_.sridIdentifier)
    writer.name("sridAndroid")
    nullableStringAdapter.toJson(writer, value_.sridAndroidIdentifier)
    writer.name("slotName")
    nullableStringAdapter.toJson(writer, value_.slotName)
    writer.name("slotNameNo")
    nullableIntAdapter.toJson(writer, value_.slotNameNo)
    writer.name("fullScreenPos")
    nullableStringAdapter.toJson(writer, value_.fullScreenPos)
    writer.name("fullScreenPrebidEnabled")
    booleanAdapter.toJson(writer, value_.fullScreenPrebidEnabled)
    writer.name("fullScreenSizes")
    nullableListOfDimensionAdapter.toJson(writer, value_.fullScreenSizes)
    writer.name("fullscreenFrequency")
    longAdapter.toJson(writer, value_.fullscreenFrequency)
    writer.endObject()
  }
}

/*
 * Converts DeviceApiMessage objects to and from JSON, sharing one Moshi adapter per value type
 * across several keys. fromJson stores each key's value in a local and throws at once on null for
 * non-null properties. It tracks only the three defaulted properties in an int mask. After the
 * object ends, missing required keys raise a missing-property error, and the mask picks the plain
 * constructor or the reflective defaults constructor cached in constructorRef. toJson writes all
 * ten keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DeviceApiMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceApiMessage>() {
  /**
   * The index selectName returns is the fromJson branch number; for isCloseable, secondaryButton
   * and showRedBadge it is also the mask bit, matching their parameter positions 7 to 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "headline", "assetIdentifier", "text", "button",
      "showPopUp", "popUpFrequencyInHours", "isCloseable", "secondaryButton", "showRedBadge")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "headline")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "assetIdentifier")

  private val nullableButtonDataAdapter: JsonAdapter<ButtonData?> =
      moshi.adapter(ButtonData::class.java, emptySet(), "button")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "showPopUp")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "popUpFrequencyInHours")

  @Volatile
  private var constructorRef: Constructor<DeviceApiMessage>? = null

  /**
   * 38 is the length of GeneratedJsonAdapter(DeviceApiMessage): 21 + 16 + 1 characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DeviceApiMessage").append(')') }

  override fun fromJson(reader: JsonReader): DeviceApiMessage {
    var id: Int? = null
    var headline: String? = null
    var assetIdentifier: String? = null
    var text: String? = null
    var button: ButtonData? = null
    var showPopUp: Boolean? = null
    var popUpFrequencyInHours: Int? = null
    // These false starting values only keep the locals non-null. If a key is absent, its mask bit
    // stays set and the declared default is used instead, which is true for isCloseable.
    var isCloseable: Boolean? = false
    var secondaryButton: ButtonData? = null
    var showRedBadge: Boolean? = false
    // Only bits 7 to 9 are ever cleared; the other seven properties have no default, so their
    // presence is checked through their locals after the loop.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null value for a non-null property fails here with unexpectedNull,
          // before any missing-property check runs.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline",
              "headline", reader)
        }
        2 -> {
          // Nullable properties without defaults clear no bit, so an absent key and an explicit
          // null both give null.
          assetIdentifier = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        }
        4 -> {
          button = nullableButtonDataAdapter.fromJson(reader)
        }
        5 -> {
          showPopUp = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showPopUp",
              "showPopUp", reader)
        }
        6 -> {
          popUpFrequencyInHours = nullableIntAdapter.fromJson(reader)
        }
        7 -> {
          isCloseable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCloseable",
              "isCloseable", reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          secondaryButton = nullableButtonDataAdapter.fromJson(reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          showRedBadge = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showRedBadge",
              "showRedBadge", reader)
          mask = mask and (1 shl 9).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc7f is every bit set except 7, 8 and 9 (0x380), so all three defaulted keys were
    // read. If only isCloseable is missing, the mask is 0xfffffcff and the reflective path runs,
    // giving true rather than the false placeholder.
    if (mask == 0xfffffc7f.toInt()) {
      // All parameters with defaults are non-null, we can take the fast path.
      return DeviceApiMessage(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
          assetIdentifier = assetIdentifier,
          text = text ?: throw Util.missingProperty("text", "text", reader),
          button = button,
          showPopUp = showPopUp ?: throw Util.missingProperty("showPopUp", "showPopUp", reader),
          popUpFrequencyInHours = popUpFrequencyInHours,
          isCloseable = isCloseable!!,
          secondaryButton = secondaryButton,
          showRedBadge = showRedBadge!!
      )
    } else {
      // We have to use the constructor, either because there are absent parameters with no defaults
      // or some nullable values had provided keys in fromJson().
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DeviceApiMessage> = this.constructorRef ?:
          DeviceApiMessage::class.java.getDeclaredConstructor(Integer.TYPE, String::class.java,
          String::class.java, String::class.java, ButtonData::class.java, Boolean::class.java,
          Integer::class.java, Boolean::class.java, ButtonData::class.java, Boolean::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Required properties are checked on both paths, so a missing id, headline, text or
      // showPopUp throws either way. The constructor gets ten values, the mask and null for the
      // marker, in parameter order. The lookup's type list must match, using primitive int and
      // boolean for non-null Int and Boolean and boxed Integer for the nullable Int.
      val result: DeviceApiMessage = localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          headline ?: throw Util.missingProperty("headline", "headline", reader),
          assetIdentifier,
          text ?: throw Util.missingProperty("text", "text", reader),
          button,
          showPopUp ?: throw Util.missingProperty("showPopUp", "showPopUp", reader),
          popUpFrequencyInHours,
          isCloseable,
          secondaryButton,
          showRedBadge,
          mask,
          null
      )
      return result
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceApiMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Defaulted keys are written too, each through the same adapter fromJson uses for it.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("headline")
    stringAdapter.toJson(writer, value_.headline)
    writer.name("assetIdentifier")
    nullableStringAdapter.toJson(writer, value_.assetIdentifier)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("button")
    nullableButtonDataAdapter.toJson(writer, value_.button)
    writer.name("showPopUp")
    booleanAdapter.toJson(writer, value_.showPopUp)
    writer.name("popUpFrequencyInHours")
    nullableIntAdapter.toJson(writer, value_.popUpFrequencyInHours)
    writer.name("isCloseable")
    booleanAdapter.toJson(writer, value_.isCloseable)
    writer.name("secondaryButton")
    nullableButtonDataAdapter.toJson(writer, value_.secondaryButton)
    writer.name("showRedBadge")
    booleanAdapter.toJson(writer, value_.showRedBadge)
    writer.endObject()
  }
}

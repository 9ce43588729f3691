/*
 * Converts ImageInfo to and from a JSON object with Moshi, handing each field to a child adapter
 * looked up once when the adapter is built. fromJson collects fields into local nullable variables
 * in whatever order they arrive, then checks the required ones and builds the object. It tracks in
 * a bit mask whether the defaulted "transparent" key appeared, which decides between the primary
 * constructor and a defaults constructor found by reflection and cached in constructorRef. toJson
 * writes all ten properties in a fixed order under the same JSON names used for reading.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ImageInfoJsonAdapter internal constructor(
  moshi: Moshi,
) : JsonAdapter<ImageInfo>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the branch
   * numbers in fromJson; note the JSON key "filename" feeds the fileName property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "baseUrl", "baseUrlDarkmode", "filename",
      "extension", "availableAspectRatios", "originalWidth", "originalHeight", "wing",
      "transparent")

  private val imageTypeAdapter: JsonAdapter<ImageInfo.ImageType> =
      moshi.adapter<ImageInfo.ImageType>(ImageInfo.ImageType::class.java, emptySet(), "type")

  /**
   * Shared by baseUrl, filename and extension, all of which must be non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "baseUrl")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "baseUrlDarkmode")

  private val listOfAspectRatioAdapter: JsonAdapter<List<AspectRatio>> = moshi.adapter<List<AspectRatio>>(
      Types.newParameterizedType(List::class.java, AspectRatio::class.java), emptySet(),
      "availableAspectRatios")

  /**
   * originalWidth uses the primitive Int type while originalHeight uses the boxed type, matching a
   * required width and a nullable height in the constructor lookup below.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "originalWidth")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "originalHeight")

  private val nullableWingAdapter: JsonAdapter<Wing?> = moshi.adapter<Wing?>(Wing::class.java,
      emptySet(), "wing")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "transparent")

  @Volatile
  private var constructorRef: Constructor<ImageInfo>? = null

  /**
   * Capacity 31 is the exact length of "GeneratedJsonAdapter(ImageInfo)": 20 + 1 + 9 + 1.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter")
      append('(')
      append("ImageInfo")
      append(')')
    }

  /**
   * An explicit JSON null for a non-null property throws at once via unexpectedNull, while a
   * required key that never appears throws missingProperty only after the whole object has been
   * read.
   */
  public override fun fromJson(reader: JsonReader): ImageInfo {
    var type: ImageInfo.ImageType? = null
    var baseUrl: String? = null
    var baseUrlDarkmode: String? = null
    var fileName: String? = null
    var extension: String? = null
    var availableAspectRatios: List<AspectRatio>? = null
    var originalWidth: Int? = null
    var originalHeight: Int? = null
    var wing: Wing? = null
    // false is only a placeholder: if the key is absent, bit 9 of mask0 stays set and ImageInfo's
    // own default for transparent is used instead.
    var transparent: Boolean = false
    // Starts with all bits set; the only bit ever cleared is bit 9, when "transparent" is read.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate keys are not rejected: a later occurrence overwrites the earlier value.
      when (reader.selectName(this.options)) {
        0 -> {
          type = this.imageTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          baseUrl = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("baseUrl", "baseUrl", reader)
        }
        2 -> {
          // No default bit is kept for this field, so an absent key and an explicit null both
          // leave it null.
          baseUrlDarkmode = this.nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          fileName = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fileName", "filename", reader)
        }
        4 -> {
          extension = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("extension", "extension", reader)
        }
        5 -> {
          availableAspectRatios =
                  this.listOfAspectRatioAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("availableAspectRatios", "availableAspectRatios", reader)
        }
        6 -> {
          originalWidth = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("originalWidth", "originalWidth", reader)
        }
        7 -> {
          originalHeight = this.nullableIntAdapter.fromJson(reader)
        }
        8 -> {
          wing = this.nullableWingAdapter.fromJson(reader)
        }
        9 -> {
          transparent = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("transparent", "transparent", reader)
          // Clear the default-value bit for parameter 9 (transparent).
          mask0 = mask0 and (1 shl 9).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with "transparent" present, mask0 is -1 with bit 9 cleared, which is -513 and
    // equals (1 shl 9).inv(), so the plain constructor runs; without that key mask0 stays -1 and
    // the else branch is taken.
    if (mask0 == (1 shl 9).inv()) {
      // All parameters with defaults were present, so the primary constructor can be used.
      return ImageInfo(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          baseUrl = baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader),
          baseUrlDarkmode = baseUrlDarkmode,
          fileName = fileName ?: throw Util.missingProperty("fileName", "filename", reader),
          extension = extension ?: throw Util.missingProperty("extension", "extension", reader),
          availableAspectRatios = availableAspectRatios ?: throw Util.missingProperty("availableAspectRatios", "availableAspectRatios", reader),
          originalWidth = originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader),
          originalHeight = originalHeight,
          wing = wing,
          transparent = transparent
      )
    } else {
      // Fall back to the synthetic defaults constructor so missing values get their defaults.
      val localConstructor: Constructor<ImageInfo> = this.constructorRef
          ?: ImageInfo::class.java.getDeclaredConstructor(ImageInfo.ImageType::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType,
              Wing::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the looked-up signature: the ten properties, then mask0, then null for
      // the DefaultConstructorMarker slot; the parameter types passed to getDeclaredConstructor
      // must keep this order or the lookup fails.
      return localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader),
          baseUrlDarkmode,
          fileName ?: throw Util.missingProperty("fileName", "filename", reader),
          extension ?: throw Util.missingProperty("extension", "extension", reader),
          availableAspectRatios ?: throw Util.missingProperty("availableAspectRatios", "availableAspectRatios", reader),
          originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader),
          originalHeight,
          wing,
          transparent,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property through its child adapter, including null ones; a null ImageInfo is
   * rejected, so callers that need nulls wrap this adapter with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: ImageInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    this.imageTypeAdapter.toJson(writer, value_.type)
    writer.name("baseUrl")
    this.stringAdapter.toJson(writer, value_.baseUrl)
    writer.name("baseUrlDarkmode")
    this.nullableStringAdapter.toJson(writer, value_.baseUrlDarkmode)
    // Written as "filename" to match the key read in fromJson, not the Kotlin property name.
    writer.name("filename")
    this.stringAdapter.toJson(writer, value_.fileName)
    writer.name("extension")
    this.stringAdapter.toJson(writer, value_.extension)
    writer.name("availableAspectRatios")
    this.listOfAspectRatioAdapter.toJson(writer, value_.availableAspectRatios)
    writer.name("originalWidth")
    this.intAdapter.toJson(writer, value_.originalWidth)
    writer.name("originalHeight")
    this.nullableIntAdapter.toJson(writer, value_.originalHeight)
    writer.name("wing")
    this.nullableWingAdapter.toJson(writer, value_.wing)
    writer.name("transparent")
    this.booleanAdapter.toJson(writer, value_.transparent)
    writer.endObject()
  }
}

/*
 * Converts a JSON object with keys range, assetIdentifier, image, scale and type to and from
 * TextEntity.Symbol. fromJson reads the keys in any order. range and scale must be present and
 * non-null, assetIdentifier and image may be absent or null, and type is optional with a class
 * default. A bitmask records whether type was read. It decides between the plain constructor and a
 * cached defaults constructor found by reflection. toJson writes all five keys in declaration
 * order.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.common.ImageInfo

public class TextEntity_SymbolJsonAdapter(moshi: Moshi) : JsonAdapter<TextEntity.Symbol>() {

    /**
     * The when branches 0 to 4 in fromJson correspond to these five names in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("range", "assetIdentifier",
            "image", "scale", "type")

    private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = MoshiAdapters.classAdapter(moshi,
            TextStyleRange::class.java, "range", "adapter(...)")

    /**
     * One string adapter serves both assetIdentifier and type, and only the type branch touches
     * the mask.
     */
    private val nullableStringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi,
            String::class.java, "assetIdentifier", "adapter(...)")

    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo> = MoshiAdapters.classAdapter(moshi,
            ImageInfo::class.java, "image", "adapter(...)")

    /**
     * scale is read as a boxed Float so that a JSON null can be detected before it is unboxed for
     * the constructor.
     */
    private val floatAdapter: JsonAdapter<Float> = MoshiAdapters.classAdapter(moshi,
            Float::class.java, "scale", "adapter(...)")

    @Volatile private var constructorRef: Constructor<TextEntity.Symbol>? = null

    /**
     * 39 = 21 prefix characters + 17 for TextEntity.Symbol + 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TextEntity.Symbol").append(')')
    }

    public override fun fromJson(reader: JsonReader): TextEntity.Symbol {

        var range: TextStyleRange? = null

        var assetIdentifier: String? = null

        var image: ImageInfo? = null

        var scale: Float? = null

        var type: String? = null

        // Bit 4 is the fifth constructor parameter, type. Every other bit stays set for the whole
        // method.
        var mask = 0b11111111_11111111_11111111_11111111.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    range = textStyleRangeAdapter.fromJson(reader)
                    if (range == null) {
                        throw Util.unexpectedNull("range", "range", reader)
                    }
                }

                1 -> {
                    // No null check and no mask change: a missing or null assetIdentifier reaches
                    // the constructor as null.
                    assetIdentifier = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    // image follows the same rule as assetIdentifier and is passed on as null when
                    // absent.
                    image = nullableImageInfoAdapter.fromJson(reader)
                }

                3 -> {
                    scale = floatAdapter.fromJson(reader)
                    // An explicit null scale throws at once. A missing scale throws only when the
                    // object is built.
                    if (scale == null) {
                        throw Util.unexpectedNull("scale", "scale", reader)
                    }
                }

                4 -> {
                    type = nullableStringAdapter.fromJson(reader)

                    // Clear this parameter's bit so its default is not used.
                    mask = mask and 0b11111111_11111111_11111111_11101111.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // -17 means type was present, so the constructor is called directly. Otherwise mask stays
        // -1 and type takes the class default through the reflective path.
        return if (mask == 0b11111111_11111111_11111111_11101111.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TextEntity.Symbol(
                    range = range ?: throw Util.missingProperty("range", "range", reader),
                    assetIdentifier = assetIdentifier,
                    image = image,
                    scale = scale ?: throw Util.missingProperty("scale", "scale", reader),
                    type = type
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("BooleanLiteralArgument")
            val localConstructor = this.constructorRef ?:
                TextEntity.Symbol::class.java.getDeclaredConstructor(*arrayOf(
                    TextStyleRange::class.java,
                    String::class.java,
                    ImageInfo::class.java,
                    Float::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )).also { this.constructorRef = it }
            // The arguments follow the parameter list above. scale is unboxed to the primitive
            // float parameter, and mask tells the constructor that type is defaulted.
            localConstructor.newInstance(
                range ?: throw Util.missingProperty("range", "range", reader),
                assetIdentifier,
                image,
                scale ?: throw Util.missingProperty("scale", "scale", reader),
                type,
                mask, // Bitmask of parameters left at their defaults.
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: TextEntity.Symbol?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        textStyleRangeAdapter.toJson(writer, value_.range)
        writer.name("assetIdentifier")
        nullableStringAdapter.toJson(writer, value_.assetIdentifier)
        writer.name("image")
        nullableImageInfoAdapter.toJson(writer, value_.image)
        writer.name("scale")
        // scale is a non-null Float here, so floatAdapter always receives a value.
        floatAdapter.toJson(writer, value_.scale)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}

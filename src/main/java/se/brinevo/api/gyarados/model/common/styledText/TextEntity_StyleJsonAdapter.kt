/*
 * Converts a JSON object with keys range, style and type to and from TextEntity.Style. fromJson
 * reads range and style as required, non-null values and type as an optional value. It uses a
 * bitmask to record whether type was present, then either calls the constructor directly or, when
 * type is absent, a cached defaults constructor found by reflection. toJson writes the keys in the
 * order range, style, type.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.bntracking.MoshiAdapters

public class TextEntity_StyleJsonAdapter(moshi: Moshi) : JsonAdapter<TextEntity.Style>() {

    /**
     * selectName maps range, style and type to 0, 1 and 2, in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("range", "style", "type")

    private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = MoshiAdapters.classAdapter(moshi,
            TextStyleRange::class.java, "range", "adapter(...)")

    /**
     * Values for the style key are decoded by whatever adapter Moshi supplies for
     * TextEntity.Style.Type.
     */
    private val typeAdapter: JsonAdapter<TextEntity.Style.Type> = MoshiAdapters.classAdapter(moshi,
            TextEntity.Style.Type::class.java, "style", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi,
            String::class.java, "type", "adapter(...)")

    /**
     * Shared by every fromJson call on this adapter. It is looked up once and reused afterwards.
     */
    @Volatile private var constructorRef: Constructor<TextEntity.Style>? = null

    /**
     * 38 is the exact length of the result: 21 prefix characters, 16 for the class name, 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TextEntity.Style").append(')')
    }

    public override fun fromJson(reader: JsonReader): TextEntity.Style {

        var range: TextStyleRange? = null

        var style: TextEntity.Style.Type? = null

        var type: String? = null

        // All 32 bits start set. Clearing bit 2 below records that type came from the JSON.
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
                    // A JSON null for style is rejected here. An absent style is detected only
                    // after endObject.
                    style = typeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("style", "style", reader)

                }

                2 -> {
                    // An explicit null is passed on as null instead of the default, since the bit
                    // is cleared regardless of the value.
                    type = nullableStringAdapter.fromJson(reader)

                    // Clear this parameter's bit so its default is not used.
                    mask = mask and 0b11111111_11111111_11111111_11111011.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The missing-property checks below run only after the object is fully consumed, so errors
        // report the reader's position after the object.
        reader.endObject()


        // Only the type bit can change, so the mask is either -5 (type seen) or -1 (type absent).
        return if (mask == 0b11111111_11111111_11111111_11111011.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TextEntity.Style(
                    range = range ?: throw Util.missingProperty("range", "range", reader),
                    style = style ?: throw Util.missingProperty("style", "style", reader),
                    type = type
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("BooleanLiteralArgument")
            val localConstructor = this.constructorRef ?:
                TextEntity.Style::class.java.getDeclaredConstructor(*arrayOf(
                    TextStyleRange::class.java,
                    TextEntity.Style.Type::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )).also { this.constructorRef = it }
            // The parameter types above must match the defaults constructor exactly: the three
            // properties, then an Int mask and the marker type.
            localConstructor.newInstance(
                range ?: throw Util.missingProperty("range", "range", reader),
                style ?: throw Util.missingProperty("style", "style", reader),
                type,
                mask, // Bitmask of parameters left at their defaults.
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: TextEntity.Style?) {
        // Writing a null requires wrapping this adapter with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        textStyleRangeAdapter.toJson(writer, value_.range)
        writer.name("style")
        typeAdapter.toJson(writer, value_.style)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}

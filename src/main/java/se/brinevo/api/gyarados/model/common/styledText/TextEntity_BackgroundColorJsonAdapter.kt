/*
 * Converts a JSON object with keys range, color and type to and from TextEntity.BackgroundColor.
 * The sub-adapters come from the Moshi instance once, at construction, and serve both directions.
 * fromJson reads the keys in any order into locals, then requires range and color. When type is
 * absent, the class default is used by passing a bitmask to a reflectively found constructor,
 * which is cached across calls.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.config.adapter.HexColor
import java.lang.reflect.Constructor

public class TextEntity_BackgroundColorJsonAdapter(moshi: Moshi) :
        JsonAdapter<TextEntity.BackgroundColor>() {

    /**
     * The position of each name here is the index selectName returns, so when-branches 0, 1 and 2
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("range", "color", "type")

    private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = MoshiAdapters.classAdapter(moshi,
            TextStyleRange::class.java, "range", "adapter(...)")

    /**
     * The HexColor qualifier makes Moshi pick the adapter registered for that annotation on Int,
     * not the plain Int adapter, for both reading and writing color.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            setOf(HexColor()), "color")

    private val nullableStringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi,
            String::class.java, "type", "adapter(...)")

    /**
     * Filled on first use of the defaults path. Racing threads may each look it up, but all of
     * them store the same declared constructor.
     */
    @Volatile private var constructorRef: Constructor<TextEntity.BackgroundColor>? = null

    /**
     * 48 is the exact output length: 21 characters of prefix, 26 of class name and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("TextEntity.BackgroundColor").append(')')
    }

    public override fun fromJson(reader: JsonReader): TextEntity.BackgroundColor {

        var range: TextStyleRange? = null

        var color: Int? = null

        var type: String? = null

        // A set bit marks a constructor parameter left at its default. Starting from all ones (-1)
        // means nothing has been read yet.
        var mask = 0b11111111_11111111_11111111_11111111.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    range = textStyleRangeAdapter.fromJson(reader)
                    // An explicit JSON null for range fails here at once. A range that is missing
                    // is only reported after the whole object is read.
                    if (range == null) {
                        throw Util.unexpectedNull("range", "range", reader)
                    }
                }

                1 -> {
                    color = intAtHexColorAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("color", "color", reader)

                }

                // Whatever the adapter returns, even null, replaces the default, because the bit
                // is cleared either way.
                2 -> {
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
        reader.endObject()


        // -1 and ~4 gives -5, so this holds exactly when a type key was seen. Repeated type keys
        // clear the same bit again and change nothing.
        return if (mask == 0b11111111_11111111_11111111_11111011.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TextEntity.BackgroundColor(
                    range = range ?: throw Util.missingProperty("range", "range", reader),
                    color = color ?: throw Util.missingProperty("color", "color", reader),
                    type = type
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("BooleanLiteralArgument")
            val localConstructor = this.constructorRef ?:
                TextEntity.BackgroundColor::class.java.getDeclaredConstructor(*arrayOf(
                    TextStyleRange::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )).also { this.constructorRef = it }
            // Reached only when type was absent, so bit 2 stays set and the constructor
            // substitutes type's default. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                range ?: throw Util.missingProperty("range", "range", reader),
                color ?: throw Util.missingProperty("color", "color", reader),
                type,
                mask, // Bitmask of parameters left at their defaults.
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: TextEntity.BackgroundColor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        textStyleRangeAdapter.toJson(writer, value_.range)
        writer.name("color")
        intAtHexColorAdapter.toJson(writer, value_.color)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}

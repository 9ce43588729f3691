/*
 * Converts a JSON object with keys range, link and type to and from TextEntity.Linked. fromJson
 * gathers the values in any key order, rejects a null or missing range or link, and tracks with a
 * bitmask whether type appeared. If type is absent, it builds the object through a cached,
 * reflectively found defaults constructor so that type takes the class default. toJson emits the
 * three keys in fixed order through the same sub-adapters.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.common.link.Link

public class TextEntity_LinkedJsonAdapter(moshi: Moshi) : JsonAdapter<TextEntity.Linked>() {

    /**
     * Indices 0 to 2 returned by selectName follow this order, and the when in fromJson relies on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("range", "link", "type")

    private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = MoshiAdapters.classAdapter(moshi,
            TextStyleRange::class.java, "range", "adapter(...)")

    private val linkAdapter: JsonAdapter<Link> = MoshiAdapters.classAdapter(moshi, Link::class.java,
            "link", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi,
            String::class.java, "type", "adapter(...)")

    /**
     * Lookup result for the defaults constructor. It is volatile so that a value written by one
     * thread is seen by others, and a lost race only repeats the lookup.
     */
    @Volatile private var constructorRef: Constructor<TextEntity.Linked>? = null

    /**
     * 39 equals 21 characters of prefix plus 17 of class name plus the closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TextEntity.Linked").append(')')
    }

    public override fun fromJson(reader: JsonReader): TextEntity.Linked {

        var range: TextStyleRange? = null

        var link: Link? = null

        var type: String? = null

        // Bits still set mark parameters to default. Only bit 2, for type, is ever cleared in this
        // method.
        var mask = 0b11111111_11111111_11111111_11111111.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    range = textStyleRangeAdapter.fromJson(reader)
                    // A null range throws here, naming the key, before any further keys are read.
                    if (range == null) {
                        throw Util.unexpectedNull("range", "range", reader)
                    }
                }

                1 -> {
                    // link has the same rule as range: a JSON null is rejected immediately rather
                    // than stored.
                    link = linkAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("link", "link", reader)

                }

                2 -> {
                    // The value is kept even when null, and the cleared bit stops the constructor
                    // from replacing it.
                    type = nullableStringAdapter.fromJson(reader)

                    // Clear this parameter's bit so its default is not used.
                    mask = mask and 0b11111111_11111111_11111111_11111011.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including nested objects or arrays, are
                    // consumed so that the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // Example: with type present, mask is -1 and ~4 = -5, and the direct constructor runs.
        // Without it, mask stays -1 and the reflective branch runs.
        return if (mask == 0b11111111_11111111_11111111_11111011.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TextEntity.Linked(
                    range = range ?: throw Util.missingProperty("range", "range", reader),
                    link = link ?: throw Util.missingProperty("link", "link", reader),
                    type = type
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("BooleanLiteralArgument")
            val localConstructor = this.constructorRef ?:
                TextEntity.Linked::class.java.getDeclaredConstructor(*arrayOf(
                    TextStyleRange::class.java,
                    Link::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )).also { this.constructorRef = it }
            // The argument order must match the parameter types listed in getDeclaredConstructor:
            // range, link, type, the mask, then the marker.
            localConstructor.newInstance(
                range ?: throw Util.missingProperty("range", "range", reader),
                link ?: throw Util.missingProperty("link", "link", reader),
                type,
                mask, // Bitmask of parameters left at their defaults.
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: TextEntity.Linked?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        textStyleRangeAdapter.toJson(writer, value_.range)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}

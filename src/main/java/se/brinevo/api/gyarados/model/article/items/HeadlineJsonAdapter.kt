/*
 * Reads and writes Headline as a JSON object with text, type and tracking. Names are matched to
 * fields by index, and a mask records which of the two optional fields were seen. A reflected
 * default-argument constructor then fills in whatever was absent.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

class HeadlineJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Headline>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("text", "type", "tracking")

    /**
     * This is the same String lookup as nullableStringAdapter. Text is kept non-null by the ?:
     * throw after each read, not by the adapter itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<Headline>? = null

    /**
     * Capacity 30 is the exact length of the resulting text, 20 + 1 + 8 + 1 characters.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter").append('(').append("Headline").append(')')
    }

    override fun fromJson(reader: JsonReader): Headline {
        var text: String? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for text fails here with unexpectedNull, while an absent text
                // fails after the loop with missingProperty.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                        reader)
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so
                    // {"text":"a","type":null} yields type null, not TYPE.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff9 only when both optional fields were present. No defaults are
        // needed then, and the direct constructor call avoids reflection.
        if (mask == 0xfffffff9.toInt()) {
            return Headline(
                text ?: throw Util.missingProperty("text", "text", reader),
                type,
                tracking
            )
        } else {
            val localConstructor = constructorRef ?:
                    Headline::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .apply {
                                constructorRef = this
                            }
            // Set bits in mask mark parameters to be replaced by their defaults, and the trailing
            // null fills the marker parameter. For {"text":"a"} both bits stay set, giving type
            // TYPE and tracking null.
            return localConstructor.newInstance(
                text ?: throw Util.missingProperty("text", "text", reader),
                type,
                tracking,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Headline?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value.tracking)
        writer.endObject()
    }
}

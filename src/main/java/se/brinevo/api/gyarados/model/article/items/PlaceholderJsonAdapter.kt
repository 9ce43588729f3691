/*
 * Converts Placeholder to and from JSON while keeping the Kotlin defaults for type and tracking.
 * fromJson records which optional keys appeared by clearing bits in mask1. When both keys
 * appeared, it calls the normal constructor. Otherwise it calls Kotlin's default-argument
 * constructor through reflection and caches that lookup in constructorRef. toJson writes all three
 * keys.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import java.lang.reflect.Constructor

public class PlaceholderJsonAdapter(moshi: Moshi) : JsonAdapter<Placeholder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("placeholderFor", "type", "tracking")

    private val typeAdapter: JsonAdapter<Placeholder.Type> = moshi.adapter(Placeholder.Type::class.java, emptySet(),
            "placeholderFor")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<Placeholder>? = null

    override fun fromJson(reader: JsonReader): Placeholder {
        var placeholderFor: Placeholder.Type? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        // All bits start set, meaning every parameter uses its default; reading a key clears that
        // key's bit.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    placeholderFor = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placeholderFor",
                            "placeholderFor", reader)
                }
                1 -> {
                    // An explicit null is kept as null, so {"type":null} yields type null, not
                    // "placeholder".
                    type = nullableStringAdapter.fromJson(reader)
                    // $mask: Clear bit 1 = the offset of the parameter "type" in the constructor
                    mask1 = mask1 and 2.inv()
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    // $mask: Clear bit 2 = the offset of the parameter "tracking" in the constructor
                    mask1 = mask1 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 and 2 cleared is -1 & ~2 & ~4 = -7, which means both optional keys were
        // present.
        if (mask1 == -7) {
            return Placeholder(
                    placeholderFor = placeholderFor ?: throw Util.missingProperty("placeholderFor", "placeholderFor",
                            reader),
                    type = type,
                    tracking = tracking
            )
        } else {
            val localConstructor = constructorRef ?: Placeholder::class.java.getDeclaredConstructor(
                    Placeholder.Type::class.java, String::class.java, ContentTracking::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // If only "type" is present, mask1 is -3, so bit 2 stays set and tracking takes its
            // default null. Bit 0 also stays set, but placeholderFor has no default, so that bit
            // is ignored.
            return localConstructor.newInstance(
                    placeholderFor ?: throw Util.missingProperty("placeholderFor", "placeholderFor", reader),
                    type,
                    tracking,
                    mask1,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Placeholder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("placeholderFor")
        typeAdapter.toJson(writer, value_.placeholderFor)
        // A null type or tracking is written as JSON null only if the writer serializes nulls;
        // otherwise the name is dropped.
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Placeholder").append(')')
    }
}

/*
 * Maps InlinePushOnboarding to and from a JSON object. fromJson reads pushTags through a
 * List<String> adapter and the two optional fields through nullable adapters, tracking their
 * presence in a bit mask. When both optional fields appeared, the result is built by the primary
 * constructor. Otherwise it is built by Kotlin's default-argument constructor, found by reflection
 * and cached. toJson refuses null and writes pushTags, type and tracking in that order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

class InlinePushOnboardingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InlinePushOnboarding>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("pushTags", "type", "tracking")

    /**
     * Built from a parameterized List<String> type, so each element is converted by the String
     * adapter that Moshi supplies.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "pushTags")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<InlinePushOnboarding>? = null

    /**
     * 42 is the exact length of the returned name, 20 + 1 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter").append('(').append("InlinePushOnboarding").append(')')
    }

    override fun fromJson(reader: JsonReader): InlinePushOnboarding {
        var pushTags: List<String>? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        // -1 sets every bit. Reading type clears bit 1 with 0xfffffffd and reading tracking clears
        // bit 2 with 0xfffffffb. A repeated name reassigns the value, so its last occurrence wins.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pushTags =
                        listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushTags","pushTags", reader)
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next name, so
                    // unknown fields do not fail the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffff9.toInt()) {
            return InlinePushOnboarding(
                pushTags ?: throw Util.missingProperty("pushTags", "pushTags", reader),
                type,
                tracking
            )
        } else {
            // Parameter types must match the constructor exactly: the three fields in order, then
            // the int mask and the marker class.
            val localConstructor = constructorRef ?: InlinePushOnboarding::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, ContentTracking::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .apply {
                        constructorRef = this
                    }
            return localConstructor.newInstance(
                pushTags ?: throw Util.missingProperty("pushTags", "pushTags", reader),
                type,
                tracking,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: InlinePushOnboarding?) {
        // Moshi's nullSafe() wrapper handles null before this point, but a direct call with null
        // throws here.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pushTags")
        listOfStringAdapter.toJson(writer, value.pushTags)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value.tracking)
        writer.endObject()
    }
}

/*
 * Converts LiveReport to and from JSON, mapping text to the key "textLabel" and type and tracking
 * to keys of their own names. fromJson records in mask0 which of the defaulted parameters were
 * supplied: text has no default and so no cleared bit, while bits 1 and 2 stand for type and
 * tracking. When both of those keys appear, it calls the primary constructor. Otherwise a cached
 * reflective call to the default-argument constructor lets each absent key take TYPE or null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

public class LiveReportJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveReport>() {
    /**
     * Option indexes 0 to 2 follow this order and match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("textLabel", "type", "tracking")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "text")

    /**
     * type and tracking go through nullable adapters, so a JSON null is stored as null, while text
     * uses a non-null adapter that rejects null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "type")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
            moshi.adapter<ContentTracking?>(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<LiveReport>? = null

    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter").append('(').append("LiveReport").append(')')
    }

    public override fun fromJson(reader: JsonReader): LiveReport {
        var text: String? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                            "textLabel", reader)
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 marks type as supplied even when its value is JSON null, so
                    // an explicit null replaces the TYPE default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared. For example, JSON without "tracking" leaves
        // mask0 at 0xfffffffb and goes to the else branch.
        return if (mask0 == 0xfffffff9.toInt()) {
            LiveReport(
                text = text ?: throw Util.missingProperty("text", "textLabel", reader),
                type = type,
                tracking = tracking
            )
        } else {
            // The lookup is cached in the volatile constructorRef, so reflection runs at most once
            // per adapter unless threads race on the first call.
            val localConstructor: Constructor<LiveReport> = this.constructorRef ?:
                LiveReport::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                ContentTracking::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // text is checked on this path too, so a missing "textLabel" throws missingProperty
            // whichever constructor is chosen.
            if (text == null) {
                throw Util.missingProperty("text", "textLabel", reader)
            }
            localConstructor.newInstance(
                text,
                type,
                tracking,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all three keys in a fixed order, including the "type" and "tracking" names when their
     * values are null.
     */
    public override fun toJson(writer: JsonWriter, value_: LiveReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("textLabel")
        stringAdapter.toJson(writer, value_.text)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}

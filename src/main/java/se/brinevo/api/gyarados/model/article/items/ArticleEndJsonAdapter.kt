/*
 * Converts ArticleEnd to and from a JSON object with the keys "type" and "tracking", using String
 * and ContentTracking adapters taken from Moshi once at construction. fromJson reads the keys in
 * any order and records which ones appeared in an int bit mask. When both keys appeared it calls
 * the two-argument constructor. Otherwise it calls a reflective defaults constructor, which is
 * cached in constructorRef. toJson writes both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import java.lang.reflect.Constructor

class ArticleEndJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleEnd>() {
    /**
     * selectName returns the position in this list, 0 for "type" and 1 for "tracking", or -1 for
     * any other key.
     */
    private val options = JsonReader.Options.of("type", "tracking")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "type")
    private val nullableContentTrackingAdapter = moshi.adapter<ContentTracking?>(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<ArticleEnd>? = null

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(ArticleEnd)") }

    override fun fromJson(reader: JsonReader): ArticleEnd {
        reader.beginObject()

        // A set bit means the parameter was absent and takes its default value
        var markerFlags: Int = -1

        var type: String? = null
        var tracking: ContentTracking? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    markerFlags = markerFlags and (1.inv())
                }
                1 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    markerFlags = markerFlags and (2.inv())
                }

            }
        }

        reader.endObject()

        // -1 with bits 0 and 1 cleared is -4, so only input holding both keys takes this branch; a
        // repeated key keeps its last value.
        if (markerFlags == -4) {
            return ArticleEnd(type, tracking)
        } else {
            val initializeConstructor: Constructor<ArticleEnd> = this.constructorRef
                    ?: ArticleEnd::class.java.getDeclaredConstructor(
                            String::class.java,
                            ContentTracking::class.java,
                            kotlin.Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }

            // With only "type" present the mask is -2, and its set bit 1 makes tracking take its
            // default; the final null fills the DefaultConstructorMarker slot.
            return initializeConstructor.newInstance(type, tracking, markerFlags, null)

        }
    }

    override fun toJson(writer: JsonWriter, value_: ArticleEnd?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()

            writer.name("type");
            nullableStringAdapter.toJson(writer, value_.type)

            writer.name("tracking")
            nullableContentTrackingAdapter.toJson(writer, value_.tracking)

            writer.endObject()
        }
    }

}

/*
 * Converts ArticleStart to and from a JSON object with the keys "type" and "tracking". fromJson
 * clears one bit of markerFlags for each key it meets. A full object goes straight to the
 * constructor. If a key is absent, the object is built through a synthetic defaults constructor,
 * and that bit asks for the declared default, so a missing "type" becomes "article-start". toJson
 * always writes the two keys in the same order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import java.lang.reflect.Constructor

class ArticleStartJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleStart>() {
    /**
     * Indices match the constructor parameter order, so key 0 owns mask bit 1 and key 1 owns bit
     * 2.
     */
    private val options = JsonReader.Options.of("type", "tracking")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "type")
    private val nullableContentTrackingAdapter = moshi.adapter<ContentTracking?>(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<ArticleStart>? = null

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(ArticleStart)") }

    override fun fromJson(reader: JsonReader): ArticleStart {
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
                    // An explicit JSON null still clears the bit, so type ends up null rather than
                    // "article-start".
                    markerFlags = markerFlags and (1.inv())
                }
                1 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    markerFlags = markerFlags and (2.inv())
                }

            }
        }

        reader.endObject()

        // Both bits cleared from -1 give -4, meaning every parameter came from the input and no
        // default is needed.
        if (markerFlags == -4) {
            return ArticleStart(type, tracking)
        } else {
            val initializeConstructor: Constructor<ArticleStart> = this.constructorRef
                    ?: ArticleStart::class.java.getDeclaredConstructor(
                            String::class.java,
                            ContentTracking::class.java,
                            kotlin.Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }

            // For an empty object the mask stays -1, so both defaults apply and the result has
            // type "article-start" and null tracking.
            return initializeConstructor.newInstance(type, tracking, markerFlags, null)

        }
    }

    override fun toJson(writer: JsonWriter, value_: ArticleStart?) {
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

/*
 * Reads and writes PodWidget JSON objects for Moshi, passing content to a PodPlayer adapter and
 * type to a nullable string adapter. fromJson makes one pass over the keys, skips unknown names
 * and requires content. It uses a mask bit to track whether the defaulted type argument appeared,
 * then builds the result with the plain constructor or a cached defaults constructor.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.pod.PodPlayer

/** ktlint-disable */
// @formatter:off
@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "NULLABLE_PROPERTY_TYPE",
    "USELESS_CAST"
)
class PodWidgetJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PodWidget>() {
    /**
     * Index 0 is content and index 1 is type, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "type")

    private val podPlayerAdapter: JsonAdapter<PodPlayer> = moshi.adapter(PodPlayer::class.java,
        emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<PodWidget>? = null

    /**
     * 31 is the exact length of GeneratedJsonAdapter(PodWidget).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PodWidget").append(')')
    }

    override fun fromJson(reader: JsonReader): PodWidget {
        var content: PodPlayer? = null
        var type: String? = null

        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = podPlayerAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("content", "content", reader)
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Bit 1 matches type's position as the second constructor argument. An
                    // explicit JSON null therefore leaves type null instead of TYPE.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 equals 0xfffffffd only when a type key was read, so the ordinary constructor
        // receives type as read.
        if (mask0 == 0xfffffffd.toInt()) {
            return PodWidget(
                content = content ?: throw Util.missingProperty("content", "content", reader),
                type = type
            )
        } else {
            val localConstructorRef = this.constructorRef
            // Reached when type is absent: mask0 stays -1, so the defaults constructor fills type
            // with TYPE, giving podcast-widget.
            val constructor = localConstructorRef ?: PodWidget::class.java.getDeclaredConstructor(
                    PodPlayer::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return constructor.newInstance(
                content ?: throw Util.missingProperty("content", "content", reader),
                type,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null value itself; nullable PodWidget values need the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: PodWidget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        podPlayerAdapter.toJson(writer, value_.content)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}

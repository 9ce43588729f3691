/*
 * Converts TrackingMarker to and from a JSON object with the keys type, tracking and layoutConfig.
 * fromJson reads keys in any order into locals and skips unknown ones. It then builds the object
 * through the primary constructor, or, when layoutConfig was absent, through the reflective
 * default-argument constructor so the class default applies. toJson always writes all three keys
 * in a fixed order. Child adapters come from the supplied Moshi at construction, and the reflected
 * constructor is cached after first use.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

internal class TrackingMarkerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackingMarker>() {
    /**
     * The order here fixes the numbers selectName returns below: 0 for type, 1 for tracking, 2 for
     * layoutConfig.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "tracking",
        "layoutConfig")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "name")

    private val contentTrackingAdapter: JsonAdapter<ContentTracking> =
        moshi.adapter<ContentTracking>(ContentTracking::class.java, emptySet(),
        "contentTracking")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
        moshi.adapter<LayoutConfig?>(LayoutConfig::class.java, emptySet(), "layoutConfig")

    @Volatile
    private var constructorRef: Constructor<TrackingMarker>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TrackingMarker").append(')')
    }

    override fun fromJson(reader: JsonReader): TrackingMarker {
        var name: String? = null
        var contentTracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        reader.beginObject()
        // Cleared bits mark parameters that were present in the JSON; set bits use the defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key both the name and the value are discarded, so extra
                    // fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present but null type fails at once; a repeated key overwrites the earlier
                    // value.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "type", reader)
                }
                1 -> contentTracking = contentTrackingAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("contentTracking", "tracking", reader)
                2 -> {
                    layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
                    // Clears bit 2 (value 4), turning -1 into -5, which records that layoutConfig
                    // was given, even as an explicit null.
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Mask -5 means layoutConfig was present, so all arguments are known; a missing type or
        // tracking still throws here.
        if (mask == 0xfffffffb.toInt()) {
            return TrackingMarker(
                name = name ?: throw Util.missingProperty("name", "type", reader),
                contentTracking = contentTracking ?: throw Util.missingProperty("contentTracking",
                        "tracking", reader),
                layoutConfig = layoutConfig
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            TrackingMarker::class.java.getDeclaredConstructor(String::class.java,
                    ContentTracking::class.java, LayoutConfig::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // Mask stays -1 here, and its bit 2 makes the constructor use the null default for
            // layoutConfig; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "type", reader),
                contentTracking ?: throw Util.missingProperty("contentTracking", "tracking", reader),
                layoutConfig,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TrackingMarker?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.name)
        writer.name("tracking")
        contentTrackingAdapter.toJson(writer, value_.contentTracking)
        writer.name("layoutConfig")
        nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
        writer.endObject()
    }
}

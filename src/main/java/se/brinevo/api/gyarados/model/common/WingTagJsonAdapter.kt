/*
 * Reads and writes WingTag objects as JSON for Moshi. fromJson walks the object once and matches
 * each key to an index in the option list. It hands each value to a per-type adapter and records
 * in a bit mask which defaulted parameters appeared. It then builds the object either directly or
 * through a cached reflective constructor that applies default arguments. toJson writes all five
 * fields in a fixed order.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.link.Link
import java.lang.reflect.Constructor

class WingTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WingTag>() {
    /**
     * Each name's position here is the index selectName returns, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "link", "type",
        "tracking", "layoutConfig")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
            moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

    @Volatile
    private var constructorRef: Constructor<WingTag>? = null

    /**
     * Capacity 29 is the exact length of GeneratedJsonAdapter(WingTag).
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("WingTag").append(')')
    }

    /**
     * A repeated key overwrites the earlier value. An explicit null for name, link or type throws
     * at once, while a missing one throws only after the object ends.
     */
    override fun fromJson(reader: JsonReader): WingTag {
        var name: String? = null
        var link: Link? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        // All bits start set, meaning use the default. Reading a parameter clears its bit: bit 3
        // (0x8) for tracking and bit 4 (0x10) for layoutConfig, matching their constructor
        // positions.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
                        reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                3 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // counts as supplied rather than defaulted.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both optional keys present the mask is -1 minus 8 minus 16, which is 0xffffffe7.
        // With only tracking present it is 0xffffffef, so bit 4 stays set and the else branch lets
        // the constructor default layoutConfig.
        if (mask0 == 0xffffffe7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return WingTag(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                link = link ?: throw Util.missingProperty("link", "link", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                tracking = tracking,
                layoutConfig = layoutConfig
            )
        } else {
            // We defaulted at least one parameter, call the synthetic constructor which will apply default values
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WingTag> = this.constructorRef ?:
                    WingTag::class.java.getDeclaredConstructor(String::class.java,
                    Link::class.java, String::class.java, ContentTracking::class.java,
                    LayoutConfig::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask and the null marker follow the five values, matching the signature looked
            // up above; the required fields are still checked here.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                link ?: throw Util.missingProperty("link", "link", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                tracking,
                layoutConfig,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WingTag?) {
        // A null WingTag is rejected; callers that need null support wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        // A null tracking or layoutConfig goes through a nullable adapter, so whether a null entry
        // appears depends on the writer's serializeNulls setting.
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.name("layoutConfig")
        nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
        writer.endObject()
    }
}

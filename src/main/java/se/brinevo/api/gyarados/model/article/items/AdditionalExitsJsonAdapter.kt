/*
 * Converts AdditionalExits to and from JSON through Moshi, handing each property to a child
 * adapter that is built once from the Moshi instance. fromJson matches keys by their index in
 * options and reads each value. It records in a bit mask which defaultable properties appeared,
 * then calls either the primary constructor or the defaults-aware constructor. toJson writes
 * items, type and tracking in that order.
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
import se.brinevo.api.gyarados.model.tag.TagPageItem

class AdditionalExitsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdditionalExits>() {
    /**
     * Index order here drives the when branches in fromJson: 0 is items, 1 is type, 2 is tracking,
     * and -1 is any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items",
        "type",
        "tracking")

    private val listOfTagPageItemAdapter: JsonAdapter<List<TagPageItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TagPageItem::class.java),
        emptySet(), "items")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "type")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    /**
     * Caches the reflective constructor across calls. If two threads race, both only repeat the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AdditionalExits>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AdditionalExits").append(')')
    }

    override fun fromJson(reader: JsonReader): AdditionalExits {
        var items: List<TagPageItem>? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        // All bits start set. Bit 1 stands for type and bit 2 for tracking, and a cleared bit
        // means the JSON supplied that value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for items throws here. A missing items key instead fails
                // later, at the missingProperty check.
                0 -> items =
                    listOfTagPageItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                            "items", reader)
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 even when the JSON value is null, so an explicit null type
                    // stays null instead of taking the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits 1 and 2 are cleared (-1 & ~2 & ~4 = 0xfffffff9), so every argument came from
        // JSON and the primary constructor can be used.
        if (mask0 == 0xfffffff9.toInt()) {
            return AdditionalExits(items ?: throw Util.missingProperty("items", "items", reader), type,
                    tracking)
        } else {
            val localConstructorRef = constructorRef
            // Looks up the constructor that takes an extra int mask and a marker. A set bit makes
            // it substitute the declared default. For example, when only type is present, bit 2
            // stays set and tracking becomes null.
            val constructor = localConstructorRef ?: AdditionalExits::class.java.getDeclaredConstructor(java.util.List::class.java,
                    kotlin.String::class.java, se.brinevo.api.gyarados.model.common.ContentTracking::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
            return constructor.newInstance(items ?: throw Util.missingProperty("items", "items", reader),
                    type, tracking, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AdditionalExits?) {
        if (value_ == null) {
            // Null values are refused here, so nullable writes must go through nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfTagPageItemAdapter.toJson(writer, value_.items)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}

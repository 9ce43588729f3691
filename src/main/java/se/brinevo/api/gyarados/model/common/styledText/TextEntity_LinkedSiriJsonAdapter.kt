/*
 * Reads and writes TextEntity.LinkedSiri as a JSON object with range, link and type keys, each
 * value handled by an adapter taken from the given Moshi. fromJson records in a bit mask whether
 * type was seen. It then builds the object either through the primary constructor or through a
 * defaults-aware constructor found by reflection and cached.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.common.link.Link

class TextEntity_LinkedSiriJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextEntity.LinkedSiri>() {
    /**
     * selectName returns the index in this list (0 range, 1 link, 2 type), or -1 for an unknown
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("range", "link", "type")

    private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = moshi.adapter(
        TextStyleRange::class.java, emptySet(), "range"
    )

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "type"
    )

    @Volatile
    private var constructorRef: Constructor<TextEntity.LinkedSiri>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TextEntity.LinkedSiri = reader.run {
        var range: TextStyleRange? = null
        var link: Link? = null
        var type: String? = null
        // Starts with every bit set; only bit 2, for the third parameter type, is ever cleared, so
        // it ends as -1 or 0xfffffffb.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                // An explicit JSON null fails here at once, while a missing key fails only after
                // endObject.
                0 -> range = textStyleRangeAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("range", "range", this)
                1 -> link = linkAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("link", "link", this)
                2 -> {
                    // An explicit null also clears the bit, so {"type": null} keeps null instead
                    // of the default.
                    type = nullableStringAdapter.fromJson(this)
                    // Clear the bit for "type" so its default value is not used.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // True only when type was read: -1 with bit 2 cleared is -5, so the primary constructor
        // gets all three values.
        if (mask0 == 0xfffffffb.toInt()) {
            return TextEntity.LinkedSiri(
                range = range ?: throw Util.missingProperty("range", "range", this),
                link = link ?: throw Util.missingProperty("link", "link", this),
                type = type
            )
        }
        return if( constructorRef != null)
            constructorRef!!.newInstance(
                range ?: throw Util.missingProperty("range", "range", this),
                link ?: throw Util.missingProperty("link", "link", this),
                type,
                mask0,
                null
        )
        else {
            // The extra Int takes the mask and the marker slot takes null; with bit 2 still set,
            // the constructor supplies type's default.
            constructorRef = TextEntity.LinkedSiri::class.java.getDeclaredConstructor(
                TextStyleRange::class.java, Link::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef!!.newInstance(
                range ?: throw Util.missingProperty("range", "range", this),
                link ?: throw Util.missingProperty("link", "link", this),
                type, mask0, null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: TextEntity.LinkedSiri?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        textStyleRangeAdapter.toJson(writer, value_.range)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * 43 is the exact length: 21 prefix characters, 21 for the name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TextEntity.LinkedSiri").append(')')
    }
}

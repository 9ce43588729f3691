/*
 * Reads and writes AppActionLink as a JSON object with identifier and type keys, reusing Moshi
 * adapters for both types. fromJson skips unknown keys and uses a bitmask to record whether type
 * appeared, then picks the plain constructor or the defaults constructor. toJson writes only these
 * two properties, so the derived linkUrl, tracking and isPrefetchable never reach the JSON.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.config.model.Identifier

internal class AppActionLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppActionLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("identifier",
        "type")

    private val identifierAdapter: JsonAdapter<Identifier> =
        moshi.adapter(Identifier::class.java, emptySet(), "identifier")
    private val typeAdapter: JsonAdapter<Link.Type> =
        moshi.adapter(Link.Type::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<AppActionLink>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AppActionLink").append(')')
    }

    override fun fromJson(reader: JsonReader): AppActionLink {
        reader.beginObject()
        var identifier: Identifier? = null
        var type: Link.Type? = null
        // Every bit starts set; bit 1 stands for type and is cleared once type is read, so -1 here
        // means type was absent.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for identifier throws instead of building a link; repeated keys
                // overwrite, so the last one wins.
                0 -> identifier = identifierAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier",
                    "identifier", reader)
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 1 cleared: type was read and is non-null, so the cast holds and no
        // default is needed.
        if (mask0 == -3) {
            return AppActionLink(
                identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
                type = type as Link.Type
            )
        } else {
            // Kotlin's constructor overload taking a bitmask and a marker applies a parameter's
            // default where its bit is set, so mask -1 gives type APP_ACTION; it is looked up by
            // reflection once and kept in constructorRef.
            val localConstructor: Constructor<AppActionLink> = constructorRef ?:
                AppActionLink::class.java.getDeclaredConstructor(Identifier::class.java, Link.Type::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            return localConstructor.newInstance(
                identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
                type,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppActionLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        identifierAdapter.toJson(writer, value_.identifier)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}

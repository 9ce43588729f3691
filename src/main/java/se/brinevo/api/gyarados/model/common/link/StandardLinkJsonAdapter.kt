/*
 * Converts StandardLink to and from a JSON object with five keys, using one Moshi adapter per
 * property type. fromJson reads keys in any order, skips unknown ones, throws when type or linkUrl
 * is missing or null, and records in mask0 which of the three defaulted properties appeared. It
 * calls the constructor directly when all three did, otherwise the reflective defaults constructor
 * held in constructorRef, so absent properties get their declared defaults.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

internal class StandardLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StandardLink>() {
    /**
     * Positions here are the indexes selectName returns and the when branches below match on, so
     * this order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
        "linkUrl",
        "isPrefetchable",
        "internalWebSettings",
        "tracking")

    private val typeAdapter: JsonAdapter<Link.Type> =
        moshi.adapter(Link.Type::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "linkUrl")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isPrefetchable")
    private val nullableInternalWebSettingsAdapter: JsonAdapter<InternalWebSettings?> =
        moshi.adapter(InternalWebSettings::class.java, emptySet(), "internalWebSettings")
    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<StandardLink>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("StandardLink").append(')')
    }

    override fun fromJson(reader: JsonReader): StandardLink {
        // false is only a placeholder: when the key is absent bit 2 stays set and the defaults
        // constructor replaces it with true.
        var isPrefetchable: Boolean? = false
        reader.beginObject()
        // Bits 2, 3 and 4 (values 4, 8, 16) track isPrefetchable, internalWebSettings and
        // tracking; type and linkUrl have no default, so no bit is cleared for them.
        var mask0 = -1
        var type: Link.Type? = null
        var linkUrl: String? = null
        var internalWebSettings: InternalWebSettings? = null
        var tracking: ContentTracking? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl", "linkUrl",
                    reader)
                2 -> {
                    isPrefetchable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPrefetchable",
                        "isPrefetchable", reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    // An explicit JSON null still clears bit 3, so the null is passed on as read
                    // rather than as a default.
                    internalWebSettings = nullableInternalWebSettingsAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -29 is -1 minus 4, 8 and 16: all three defaulted keys appeared, so isPrefetchable holds
        // a read value and the !! cannot fail.
        if (mask0 == -29) {
            return StandardLink(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                isPrefetchable = isPrefetchable!!,
                internalWebSettings = internalWebSettings,
                tracking = tracking
            )
        } else {
            // Example: with only type and linkUrl present mask0 stays -1, so the constructor
            // yields isPrefetchable true and both nullable properties null; the reflective lookup
            // happens once and is cached.
            val localConstructor: Constructor<StandardLink> = constructorRef ?:
                StandardLink::class.java.getDeclaredConstructor(Link.Type::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, InternalWebSettings::class.java, ContentTracking::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                isPrefetchable,
                internalWebSettings,
                tracking,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all five properties in declaration order; the two nullable adapters are handed null
     * as is when a property is unset.
     */
    override fun toJson(writer: JsonWriter, value_: StandardLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("isPrefetchable")
        booleanAdapter.toJson(writer, value_.isPrefetchable)
        writer.name("internalWebSettings")
        nullableInternalWebSettingsAdapter.toJson(writer, value_.internalWebSettings)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}

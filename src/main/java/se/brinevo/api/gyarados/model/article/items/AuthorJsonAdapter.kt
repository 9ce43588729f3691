/*
 * Converts Author to and from a JSON object with seven keys: a required "name" and six nullable
 * ones. fromJson stores each known key in a local and skips unknown keys. It clears a mask bit
 * only for "type" and "tracking". When both appeared it calls the primary constructor by name.
 * Otherwise it calls a reflective defaults constructor cached in constructorRef. Both paths reject
 * a missing name. toJson writes the seven keys in the same order as options.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import java.lang.reflect.Constructor

class AuthorJsonAdapter(moshi: Moshi) : JsonAdapter<Author>() {
    /**
     * selectName maps these to 0 through 6, the same order as the constructor parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "email", "link", "assetIdentifier", "image", "type", "tracking")
    /**
     * Used only for "name", the one key whose value may not be null.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    /**
     * Shared by email, assetIdentifier and type.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "email")
    private val nullableLinkAdapter = moshi.adapter<Link?>(Link::class.java, emptySet(), "link")
    private val nullableImageInfoAdapter = moshi.adapter<ImageInfo?>(ImageInfo::class.java, emptySet(), "image")
    private val nullableContentTrackingAdapter = moshi.adapter<ContentTracking?>(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<Author>? = null

    override fun toString(): String = buildString(28) { append("GeneratedJsonAdapter(Author)") }

    override fun fromJson(reader: JsonReader): Author {
        reader.beginObject()

        // A set bit means the parameter was absent and takes its default value
        var markerFlags = -1

        var name: String? = null
        var email: String? = null
        var link: Link? = null
        var assetIdentifier: String? = null
        var image: ImageInfo? = null
        var type: String? = null
        var tracking: ContentTracking? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for name throws unexpectedNull here, while an absent name is
                    // reported by missingProperty only after the object is closed.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                }

                // Keys 1 to 4 store their values without changing markerFlags.
                1 -> email =
                    nullableStringAdapter.fromJson(reader)

                2 -> link =
                    nullableLinkAdapter.fromJson(reader)

                3 -> assetIdentifier =
                    nullableStringAdapter.fromJson(reader)

                4 -> image =
                    nullableImageInfoAdapter.fromJson(reader)

                5 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // type is parameter index 5, so it owns bit 0x20; tracking at index 6 owns
                    // 0x40.
                    markerFlags = markerFlags and 0x20.inv()
                }

                6 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    markerFlags = markerFlags and 0x40.inv()
                }
            }
        }

        reader.endObject()
        // -1 with 0x20 and 0x40 cleared is -97, so this branch runs only when both type and
        // tracking were read; a repeated key keeps its last value.
        if (markerFlags == -97) {
            return Author(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                email = email,
                link = link,
                assetIdentifier = assetIdentifier,
                image = image,
                type = type,
                tracking = tracking
            )
        } else {
            val constructorRef: Constructor<Author> = this.constructorRef
                ?: Author::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Link::class.java,
                    String::class.java,
                    ImageInfo::class.java,
                    String::class.java,
                    ContentTracking::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            // If only type was read the mask is -33, leaving bit 0x40 set so tracking takes its
            // declared default; the final null fills the DefaultConstructorMarker slot.
            return constructorRef.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                email,
                link,
                assetIdentifier,
                image,
                type,
                tracking,
                markerFlags,
                null
            )
        }
    }

    /**
     * Nullable values pass through their nullable adapters, and whether a null keeps its key
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Author?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("link")
        nullableLinkAdapter.toJson(writer, value_.link)
        writer.name("assetIdentifier")
        nullableStringAdapter.toJson(writer, value_.assetIdentifier)
        writer.name("image")
        nullableImageInfoAdapter.toJson(writer, value_.image)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }

}

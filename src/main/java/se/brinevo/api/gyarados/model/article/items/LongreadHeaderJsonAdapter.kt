/*
 * Converts LongreadHeader to and from JSON with Moshi. The init block fetches one delegate adapter
 * per property type and a name table whose order fixes the indices that fromJson switches on.
 * fromJson gathers each known key into a local and skips unknown keys. It then calls the primary
 * constructor if every defaulted field was present; otherwise it calls Kotlin's defaults
 * constructor with a bitmask of the missing ones, after looking that constructor up once by
 * reflection and caching it. toJson writes all nine keys in declaration order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle

class LongreadHeaderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LongreadHeader>() {

    /**
     * Holds the cached defaults constructor; volatile so a value stored by one thread is seen by
     * others, and two racing threads each look up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<LongreadHeader>? = null

    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val nullableStringAdapter: JsonAdapter<String>
    private val imageInfoAdapter: JsonAdapter<ImageInfo>
    private val nullableWebTvArticleAdapter: JsonAdapter<WebTvArticle>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking>

    init {
        // selectName returns the position in this list, so the order must match branches 0 to 8 in
        // fromJson.
        options =
            JsonReader.Options.of(
                "headline",
                "premiumIcon",
                "textAuthors",
                "photographers",
                "image",
                "video",
                "fillScreen",
                "type",
                "tracking"
            )

        // Shared by headline, textAuthors, photographers and type; fromJson turns a null result
        // into an error because these fields are non-null.
        stringAdapter = moshi.adapter(
            String::class.java,
            emptySet(),
            "headline"
        )

        // Same String type as stringAdapter, but results are stored without a null check, so
        // premiumIcon may stay null.
        nullableStringAdapter = moshi.adapter(
            String::class.java,
            emptySet(),
            "premiumIcon"
        )

        imageInfoAdapter =
            moshi.adapter(
                ImageInfo::class.java,
                emptySet(),
                "image"
            )

        nullableWebTvArticleAdapter =
            moshi.adapter(
                WebTvArticle::class.java,
                emptySet(),
                "video"
            )

        booleanAdapter =
            moshi.adapter(
                Boolean::class.javaPrimitiveType,
                emptySet(),
                "fillScreen"
            )

        nullableContentTrackingAdapter =
            moshi.adapter(
                ContentTracking::class.java,
                emptySet(),
                "tracking"
            )
    }

    /**
     * Fixed label naming the target class, shown when the adapter is printed.
     */
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter")
            append('(')
            append("LongreadHeader")
            append(')')
        }
    }

    override fun fromJson(
        reader: JsonReader
    ): LongreadHeader {
        // Placeholder false for the primitive slot; if the key never appears, bit 0x40 stays set
        // and the defaults constructor supplies the default instead.
        var fillScreen = false
        reader.beginObject()

        // Stays null when absent; the defaults constructor then substitutes TYPE because bit 0x80
        // is still set.
        var type: String? = null
        // Bits still set mark parameters whose constructor default is used
        var mask = -1
        var headline: String? = null
        var premiumIcon: String? = null
        var textAuthors: String? = null
        var photographers: String? = null
        var image: ImageInfo? = null
        var video: WebTvArticle? = null
        var tracking: ContentTracking? = null

        while (reader.hasNext()) {
            when (
                reader.selectName(options)
            ) {
                // A JSON null for a required field fails here at once, while an absent key is only
                // caught after the loop by missingProperty.
                0 -> headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline", "headline", reader)
                // JSON null and absence both leave premiumIcon null; no mask bit is touched
                // because this parameter has no default.
                1 -> premiumIcon = nullableStringAdapter.fromJson(reader)
                2 -> textAuthors = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textAuthors", "textAuthors", reader)
                3 -> photographers = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photographers", "photographers", reader)
                4 -> image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
                5 -> video = nullableWebTvArticleAdapter.fromJson(reader)
                6 -> {
                    fillScreen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillScreen", "fillScreen", reader)
                    // fillScreen is constructor parameter index 6, and 0x40 is 1 shl 6, so
                    // clearing it marks the value as supplied.
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    // type is index 7, hence 0x80 (1 shl 7).
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    tracking =
                        nullableContentTrackingAdapter.fromJson(reader)
                    // tracking is index 8, hence 0x100; the bit is cleared even for an explicit
                    // JSON null, which is then passed as given.
                    mask = mask and 0x100.inv()
                }

                -1 -> {
                    // selectName leaves an unmatched name unread, so it is skipped before its
                    // value; unknown keys are dropped silently.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // All defaulted parameters were present in the JSON
        if (mask == -449) {
            // -449 is -1 with 0x40, 0x80 and 0x100 cleared (-1 minus 448). Here type was assigned
            // through the null-checked branch, so the cast holds and no reflection is needed.
            return LongreadHeader(
                headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
                premiumIcon = premiumIcon,
                textAuthors = textAuthors ?: throw Util.missingProperty("textAuthors", "textAuthors", reader),
                photographers = photographers ?: throw Util.missingProperty("photographers", "photographers", reader),
                image = image ?: throw Util.missingProperty("image", "image", reader),
                video = video,
                fillScreen = fillScreen,
                type = type as String,
                tracking = tracking
            )
        }

        // Use the synthetic defaults constructor so missing values get their defaults
        val localConstructor: Constructor<LongreadHeader> = this.constructorRef
            ?: LongreadHeader::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                ImageInfo::class.java,
                WebTvArticle::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                ContentTracking::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The last two arguments are the mask and a null marker slot. Example: JSON without
        // fillScreen and tracking leaves 0x40 and 0x100 set, so those take their defaults false
        // and null while a present type is kept. Missing required keys still throw before the
        // call.
        return localConstructor.newInstance(
            headline ?: throw Util.missingProperty("headline", "headline", reader),
            premiumIcon,
            textAuthors ?: throw Util.missingProperty("textAuthors", "textAuthors", reader),
            photographers ?: throw Util.missingProperty("photographers", "photographers", reader),
            image ?: throw Util.missingProperty("image", "image", reader),
            video,
            fillScreen,
            type,
            tracking,
            mask,
            null
        )
    }

    /**
     * Writes every property, including nulls; whether a null name/value pair is emitted or dropped
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: LongreadHeader?
    ) {
        if (
            value_ == null
        ) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write " + "nullable values."
            )
        }

        // Keys follow the class's parameter order, so the same value always serializes in the same
        // key order.
        writer.beginObject()

        writer.name("headline")
        stringAdapter.toJson(writer, value_.headline)

        writer.name("premiumIcon")
        nullableStringAdapter.toJson(writer, value_.premiumIcon)

        writer.name("textAuthors")
        stringAdapter.toJson(writer, value_.textAuthors)

        writer.name("photographers")
        stringAdapter.toJson(writer, value_.photographers)

        writer.name("image")
        imageInfoAdapter.toJson(writer, value_.image)

        writer.name("video")
        nullableWebTvArticleAdapter.toJson(writer, value_.video)

        writer.name("fillScreen")
        booleanAdapter.toJson(writer, value_.fillScreen)

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)

        writer.endObject()
    }
}

/*
 * Converts ArticleBodyImage objects to and from JSON objects with nine named keys, handing each
 * value to an adapter taken from the Moshi instance at construction. fromJson reads the keys into
 * locals and records in a bit mask which defaulted constructor parameters appeared. It then calls
 * either the primary constructor or a reflectively found defaults constructor, so absent keys keep
 * their Kotlin defaults. toJson writes every property back under the same key names, so
 * authorLabel and preferredFormat map to label and preferredAspectRatio in both directions.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo

internal class ArticleBodyImageJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleBodyImage>() {
    /**
     * The position of each name here is the value selectName returns, so the order must stay in
     * step with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "authorName", "authorLabel", "text", "bodyTexts", "headline", "preferredFormat", "type", "tracking")

    private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java, emptySet(), "image")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "authorName")
    /**
     * One adapter serves the parameterized List<HtmlTag> type, and its result is stored without a
     * null check, so a JSON null leaves bodyTexts null.
     */
    private val nullableListOfHtmlTagAdapter: JsonAdapter<List<HtmlTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, HtmlTag::class.java), emptySet(), "bodyTexts")
    private val nullableAspectRatioAdapter: JsonAdapter<AspectRatio> = moshi.adapter(AspectRatio::class.java, emptySet(), "preferredAspectRatio")
    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking> = moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    /**
     * Holds the defaults constructor once it has been looked up. It is volatile so other threads
     * see the stored reference, and two concurrent first calls at worst look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<ArticleBodyImage>? = null

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter")
            append('(')
            append("ArticleBodyImage")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ArticleBodyImage {
        var image: ImageInfo? = null
        var authorName: String? = null
        var authorLabel: String? = null
        var text: String? = null
        var bodyTexts: List<HtmlTag>? = null
        var headline: String? = null
        var preferredFormat: AspectRatio? = null
        var type: String? = null
        var tracking: ContentTracking? = null

        // All bits start set, which means every parameter takes its default. Bit i stands for
        // constructor parameter i, and seeing text (3), type (7) or tracking (8) clears that bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // image is required: an explicit JSON null fails here, while a missing key
                    // fails later at construction.
                    image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
                }
                // Nullable fields accept JSON null, and a repeated key simply overwrites the
                // earlier value.
                1 -> authorName = nullableStringAdapter.fromJson(reader)
                2 -> authorLabel = nullableStringAdapter.fromJson(reader)
                3 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    // text has a default, so mark it as present.
                    mask = mask and 0x00000008.inv()
                }
                4 -> bodyTexts = nullableListOfHtmlTagAdapter.fromJson(reader)
                5 -> headline = nullableStringAdapter.fromJson(reader)
                6 -> preferredFormat = nullableAspectRatioAdapter.fromJson(reader)
                7 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // type has a default, so mark it as present.
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    // tracking has a default, so mark it as present.
                    mask = mask and 0x00000100.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -393 is -1 with 0x8, 0x80 and 0x100 cleared (8 + 128 + 256 = 392), so this branch runs
        // only when text, type and tracking all appeared and no defaults are needed.
        if (mask == -393) {
            return ArticleBodyImage(
                image = image ?: throw Util.missingProperty("image", "image", reader),
                authorName = authorName,
                label = authorLabel,
                text = text,
                bodyTexts = bodyTexts,
                headline = headline,
                preferredAspectRatio = preferredFormat,
                type = type,
                tracking = tracking,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
            (ArticleBodyImage::class.java.getDeclaredConstructor(
                ImageInfo::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                AspectRatio::class.java,
                String::class.java,
                ContentTracking::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            ).also { constructorRef = it }
            // The mask tells the constructor which parameters to replace with defaults. For
            // example, a payload without type leaves bit 7 set, so type becomes its declared
            // default. The final null fills the marker parameter.
            return localConstructor.newInstance(
                image ?: throw Util.missingProperty("image", "image", reader),
                authorName,
                authorLabel,
                text,
                bodyTexts,
                headline,
                preferredFormat,
                type,
                tracking,
                mask,
                null
            )
        }
    }

    /**
     * Writes every key in a fixed order, even for null properties; whether null-valued names reach
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ArticleBodyImage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        imageInfoAdapter.toJson(writer, value_.image)
        writer.name("authorName")
        nullableStringAdapter.toJson(writer, value_.authorName)
        writer.name("authorLabel")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("bodyTexts")
        nullableListOfHtmlTagAdapter.toJson(writer, value_.bodyTexts)
        writer.name("headline")
        nullableStringAdapter.toJson(writer, value_.headline)
        writer.name("preferredFormat")
        nullableAspectRatioAdapter.toJson(writer, value_.preferredAspectRatio)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}

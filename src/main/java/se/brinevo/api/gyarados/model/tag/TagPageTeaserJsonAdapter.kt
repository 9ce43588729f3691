/*
 * Reads and writes a TagPageTeaser as a JSON object through Moshi, passing each property's value
 * to a type adapter obtained once from the Moshi instance at construction. fromJson matches each
 * key by its position in options and collects values into local nullable variables. It builds the
 * teaser only after endObject, so missing required keys are reported once the whole object has
 * been consumed. toJson writes the same nine keys in a fixed order, and the publishDate property
 * uses the JSON name publishDateFormatted in both directions.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class TagPageTeaserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagPageTeaser>() {

    /**
     * The position of each name is the index that selectName returns, so the branches in fromJson
     * depend on this order, and inserting or reordering a name shifts every later branch.
     */
    private val options = JsonReader.Options.of(
        "publishDateFormatted",
        "headline",
        "headlineFontScale",
        "subHeadline",
        "image",
        "link",
        "tracking",
        "imageUrl",
        "isPremium",
    )

    /**
     * publishDate and headline share this adapter; a JSON null read through it comes back as null,
     * and fromJson turns that into an unexpectedNull error.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "publishDate")

    private val floatAdapter = moshi.adapter<Float>(
        Float::class.javaPrimitiveType!!,
        emptySet(),
        "headlineFontScale",
    )

    private val nullableStyledTextAdapter = moshi.adapter<StyledText?>(
        StyledText::class.java,
        emptySet(),
        "subHeadline",
    )

    private val nullableImageInfoAdapter = moshi.adapter<ImageInfo?>(
        ImageInfo::class.java,
        emptySet(),
        "image",
    )

    private val linkAdapter = moshi.adapter<Link>(
        Link::class.java,
        emptySet(),
        "link",
    )

    private val nullableContentTrackingAdapter = moshi.adapter<ContentTracking?>(
        ContentTracking::class.java,
        emptySet(),
        "tracking",
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "imageUrl",
    )

    /**
     * The boxed Boolean type is requested so that isPremium can hold null.
     */
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "isPremium",
    )

    override fun toString(): String = "GeneratedJsonAdapter(TagPageTeaser)"

    override fun fromJson(reader: JsonReader): TagPageTeaser {
        reader.beginObject()
        // Each slot starts as null, so after the loop a null means the key never appeared; a
        // duplicate key overwrites the earlier value.
        var publishDate: String? = null
        var headline: String? = null
        var headlineFontScale: Float? = null
        var subHeadline: StyledText? = null
        var image: ImageInfo? = null
        var link: Link? = null
        var tracking: ContentTracking? = null
        var imageUrl: String? = null
        var isPremium: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For the required properties publishDate, headline, headlineFontScale and link, a
                // JSON null throws at once, naming both the property and its JSON key.
                0 -> publishDate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("publishDate", "publishDateFormatted", reader)
                1 -> headline = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("headline", "headline", reader)
                2 -> headlineFontScale = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "headlineFontScale",
                        "headlineFontScale",
                        reader,
                    )
                // For the optional properties, an explicit JSON null and an absent key both leave
                // the value null.
                3 -> subHeadline = nullableStyledTextAdapter.fromJson(reader)
                4 -> image = nullableImageInfoAdapter.fromJson(reader)
                5 -> link = linkAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
                6 -> tracking = nullableContentTrackingAdapter.fromJson(reader)
                7 -> imageUrl = nullableStringAdapter.fromJson(reader)
                8 -> isPremium = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys come back as -1, and both the name and its value must be
                    // skipped so the reader sits on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Missing required keys are caught only here; for example, an object with headline and
        // link but no headlineFontScale fails with missingProperty for headlineFontScale rather
        // than getting a default.
        return TagPageTeaser(
            publishDate = publishDate ?: throw Util.missingProperty(
                "publishDate",
                "publishDateFormatted",
                reader,
            ),
            headline = headline ?: throw Util.missingProperty(
                "headline",
                "headline",
                reader,
            ),
            headlineFontScale = headlineFontScale ?: throw Util.missingProperty(
                "headlineFontScale",
                "headlineFontScale",
                reader,
            ),
            subHeadline = subHeadline,
            image = image,
            link = link ?: throw Util.missingProperty(
                "link",
                "link",
                reader,
            ),
            tracking = tracking,
            imageUrl = imageUrl,
            isPremium = isPremium,
        )
    }

    override fun toJson(writer: JsonWriter, value: TagPageTeaser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Optional properties that hold null are still passed to the writer; whether those null
        // pairs appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("publishDateFormatted")
        stringAdapter.toJson(writer, value.publishDate)
        writer.name("headline")
        stringAdapter.toJson(writer, value.headline)
        writer.name("headlineFontScale")
        floatAdapter.toJson(writer, value.headlineFontScale)
        writer.name("subHeadline")
        nullableStyledTextAdapter.toJson(writer, value.subHeadline)
        writer.name("image")
        nullableImageInfoAdapter.toJson(writer, value.image)
        writer.name("link")
        linkAdapter.toJson(writer, value.link)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value.tracking)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("isPremium")
        nullableBooleanAdapter.toJson(writer, value.isPremium)
        writer.endObject()
    }
}

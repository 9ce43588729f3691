/*
 * Reads and writes WidgetContent as a JSON object with headline, image and linkUrl. It hands
 * headline to the TeaserComponent.Headline adapter and image to the ImageInfo adapter, both from
 * the same Moshi instance. headline and linkUrl are required and must not be null, while image may
 * be absent or null. Unknown keys are skipped while reading, and writing names the three keys in
 * the order headline, image, linkUrl.
 */
package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent

class WidgetContentJsonAdapter(moshi: Moshi): JsonAdapter<WidgetContent>() {
    /**
     * Positions 0, 1 and 2 are the branch numbers matched in fromJson, so adding or reordering
     * names must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("headline", "image",
            "linkUrl")
    private val headlineAdapter: JsonAdapter<TeaserComponent.Headline> =
        moshi.adapter(TeaserComponent.Headline::class.java, emptySet(), "headline")
    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> =
        moshi.adapter(ImageInfo::class.java, emptySet(), "image")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "linkUrl")
    override fun fromJson(reader: JsonReader): WidgetContent {
        var headline: TeaserComponent.Headline? = null
        var linkUrl: String? = null
        // image starts null and stays null when its key is missing, so it has no missingProperty
        // check.
        var image: ImageInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    headline = headlineAdapter.fromJson(reader)
                    if (headline == null) {
                        throw Util.unexpectedNull("headline", "headline", reader)
                    }
                }
                // Unlike the other two keys, an explicit null here is accepted and simply stored.
                1 -> image = nullableImageInfoAdapter.fromJson(reader)
                2 -> {
                    linkUrl = stringAdapter.fromJson(reader)
                    if (linkUrl == null) {
                        throw Util.unexpectedNull("linkUrl", "linkUrl", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Only headline and linkUrl are checked after the object closes. For example,
        // {"headline":{...},"image":null} fails here because linkUrl is missing.
        if (headline == null) {
            throw Util.missingProperty("headline", "headline", reader)
        }
        if (linkUrl == null) {
            throw Util.missingProperty("linkUrl", "linkUrl", reader)
        }
        return WidgetContent(headline, image, linkUrl)
    }

    override fun toJson(writer: JsonWriter, value_: WidgetContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headline")
        headlineAdapter.toJson(writer, value_.headline)
        writer.name("image")
        nullableImageInfoAdapter.toJson(writer, value_.image)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(WidgetContent)"
    }
}

/*
 * Converts a TeamFeedArticle to and from a JSON object through Moshi. fromJson routes each key by
 * its options index to one of five delegate adapters. The four required fields are checked for
 * non-null as values arrive and for presence after the object closes. The three optional fields
 * keep whatever was read, null included. toJson writes all seven keys in fixed order.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

class TeamFeedArticleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeamFeedArticle>() {
    /**
     * Positions 0 to 6 here must match the when branches in fromJson; listingImage at index 4
     * fills the image property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "linkUrl", "headline", "layout", "listingImage",
      "subHeadline", "friendlyTime")

    private val typeAdapter: JsonAdapter<Link.Type> = moshi.adapter(Link.Type::class.java,
            emptySet(), "type")

    /**
     * Shared by linkUrl and headline, the two required strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "linkUrl")

    private val layoutAdapter: JsonAdapter<TeamFeedItem.Layout> =
        moshi.adapter(TeamFeedItem.Layout::class.java, emptySet(), "layout")

    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> = moshi.adapter(ImageInfo::class
            .java, emptySet(), "image")

    /**
     * Shared by subHeadline and friendlyTime.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "subHeadline")

    /**
     * Capacity 37 is the exact length of GeneratedJsonAdapter(TeamFeedArticle): 21 + 15 + 1
     * characters.
     */
    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(")
            .append("TeamFeedArticle").append(')') }

    override fun fromJson(reader: JsonReader): TeamFeedArticle {
        var type: Link.Type? = null
        var linkUrl: String? = null
        var headline: String? = null
        var layout: TeamFeedItem.Layout? = null
        var image: ImageInfo? = null
        var subHeadline: String? = null
        var friendlyTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra payload
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A literal null for type, linkUrl, headline or layout throws immediately instead
                // of waiting for the missing-property check.
                0 -> type = typeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> linkUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("linkUrl", "linkUrl", reader)
                2 -> headline = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("headline", "headline", reader)
                3 -> layout = layoutAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("layout", "layout", reader)
                // Optional fields take no null check: a JSON null and an absent key both leave the
                // property null.
                4 -> image = nullableImageInfoAdapter.fromJson(reader)
                5 -> subHeadline = nullableStringAdapter.fromJson(reader)
                6 -> friendlyTime = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only the four required locals are checked here; an absent type fails with its property
        // and key names, while a missing subHeadline just yields null.
        return TeamFeedArticle(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
            headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
            layout = layout ?: throw Util.missingProperty("layout", "layout", reader),
            image = image,
            subHeadline = subHeadline,
            friendlyTime = friendlyTime
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeamFeedArticle?) {
        // Null input throws; callers that need nullable values wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("headline")
        stringAdapter.toJson(writer, value_.headline)
        writer.name("layout")
        layoutAdapter.toJson(writer, value_.layout)
        // The image property is written under listingImage, mirroring the read-side mapping.
        writer.name("listingImage")
        nullableImageInfoAdapter.toJson(writer, value_.image)
        writer.name("subHeadline")
        nullableStringAdapter.toJson(writer, value_.subHeadline)
        writer.name("friendlyTime")
        nullableStringAdapter.toJson(writer, value_.friendlyTime)
        writer.endObject()
    }
}

/*
 * Converts ProfileTwoLine to and from a JSON object with required title and subtitle strings and
 * an optional link. One string adapter serves both text fields, and the link uses a separate
 * adapter typed as nullable. fromJson accepts names in any order, skips unknown ones, and builds
 * the object after endObject. toJson always emits all three names.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.common.link.Link

class ProfileTwoLineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileTwoLine>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "link")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "title", "adapter(...)")

    /**
     * Typed as nullable, so a JSON null link is accepted instead of being rejected like the
     * strings.
     */
    private val nullableLinkAdapter: JsonAdapter<Link?> = MoshiAdapters.classAdapter(moshi, Link::class.java, "link", "adapter(...)")

    override fun fromJson(reader: JsonReader): ProfileTwoLine {
        var title: String? = null
        var subtitle: String? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    subtitle = stringAdapter.fromJson(reader)
                    if (subtitle == null) {
                        throw Util.unexpectedNull("subtitle", "subtitle", reader)
                    }
                }
                // No null check here: both {"link":null} and a missing link end as link = null.
                2 -> link = nullableLinkAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProfileTwoLine(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
          link = link
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProfileTwoLine?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value_.subtitle)
        // The link name is written even when the value is null, which leaves null handling to
        // nullableLinkAdapter and the writer.
        writer.name("link")
        nullableLinkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(ProfileTwoLine)", 36, "toString(...)")
}

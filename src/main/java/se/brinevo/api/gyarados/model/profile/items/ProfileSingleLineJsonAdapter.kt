/*
 * Converts ProfileSingleLine to and from a JSON object whose title and link are both required.
 * fromJson keeps each field in a nullable local while scanning names in any order, and leaves the
 * link's own shape to linkAdapter. It builds the object only once the whole object is consumed.
 * toJson writes title, then link.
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

class ProfileSingleLineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileSingleLine>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "link")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "title", "adapter(...)")

    private val linkAdapter: JsonAdapter<Link> = MoshiAdapters.classAdapter(moshi, Link::class.java, "link", "adapter(...)")

    override fun fromJson(reader: JsonReader): ProfileSingleLine {
        var title: String? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is title and 1 is link, following the order in options. An unknown name
            // yields -1 and is skipped together with its value, so
            // {"link":{...},"title":"A","x":0} still parses.
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    link = linkAdapter.fromJson(reader)
                    // An explicit JSON null link fails at once, while an absent link fails only
                    // after the loop.
                    if (link == null) {
                        throw Util.unexpectedNull("link", "link", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProfileSingleLine(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProfileSingleLine?) {
        // Nullable input is rejected; callers writing possible nulls must use the nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(ProfileSingleLine)", 39, "toString(...)")
}

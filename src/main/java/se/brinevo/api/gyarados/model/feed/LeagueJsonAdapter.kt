/*
 * Converts a League to and from a JSON object through Moshi. fromJson routes each key by its
 * options index to a delegate adapter obtained once from the Moshi instance, and checks that all
 * five fields arrived only after the object closes. toJson writes the same five keys in fixed
 * order.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ImageInfo

class LeagueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<League>() {
    /**
     * Key order here fixes the indices in fromJson's when branches, so logos is index 3;
     * reordering this list without renumbering the branches would route values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "tag", "backgrounds",
            "logos", "teams")

    /**
     * One adapter serves both name and tag, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "name")

    private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(
        ImageInfo::class.java, emptySet(), "backgrounds")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "teamTags")

    /**
     * Capacity 28 is the exact length of GeneratedJsonAdapter(League): 21 + 6 + 1 characters.
     */
    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("League").append(')') }

    override fun fromJson(reader: JsonReader): League {
        var name: String? = null
        var tag: String? = null
        var backgrounds: ImageInfo? = null
        var logo: ImageInfo? = null
        var teamTags: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped along with their whole value, nested or not,
                    // so extra payload fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails at once; a repeated key simply
                // overwrites the earlier value.
                0 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                1 -> tag = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("tag", "tag", reader)
                2 -> backgrounds = imageInfoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("backgrounds", "backgrounds", reader)
                3 -> logo = imageInfoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("logo", "logos", reader)
                4 -> teamTags = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("teamTags", "teams", reader)
            }
        }
        reader.endObject()

        // A key absent from the object leaves its local null, and construction fails using both
        // names, e.g. logo and logos.
        return League(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            backgrounds = backgrounds ?: throw Util.missingProperty("backgrounds", "backgrounds",
                reader),
            logo = logo ?: throw Util.missingProperty("logo", "logos", reader),
            teamTags = teamTags ?: throw Util.missingProperty("teamTags", "teams", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: League?) {
        // Null input throws; callers that need nullable values wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("backgrounds")
        imageInfoAdapter.toJson(writer, value_.backgrounds)
        writer.name("logos")
        imageInfoAdapter.toJson(writer, value_.logo)
        writer.name("teams")
        listOfStringAdapter.toJson(writer, value_.teamTags)
        writer.endObject()
    }
}

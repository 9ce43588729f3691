/*
 * Reads and writes ProfileSectionTitle as a JSON object with a single required "text" string.
 * fromJson matches each name against the prebuilt options, stores the text, skips anything else,
 * and builds the title only after endObject. toJson writes the same single field back.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters

class ProfileSectionTitleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileSectionTitle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "text", "adapter(...)")

    override fun fromJson(reader: JsonReader): ProfileSectionTitle {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index in options, or -1 for an unknown name. For
            // {"text":"Hi","x":1} the text is kept and x is skipped. A repeated text key keeps the
            // last value.
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        // An explicit JSON null is rejected at once, before the rest of the object
                        // is read.
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing text, as in {}, fails here rather than yielding an empty title.
        return ProfileSectionTitle(
          text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProfileSectionTitle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(ProfileSectionTitle)", 41, "toString(...)")
}

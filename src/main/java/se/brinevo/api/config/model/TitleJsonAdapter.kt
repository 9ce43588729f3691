/*
 * Converts Title to and from a JSON object with Moshi, reading "text" and "image" in any order and
 * skipping other keys. text is required and non-null, while imageId may be absent or null.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters

/**
 * [JsonAdapter] for [Title].
 */
class TitleJsonAdapter(moshi: Moshi) : JsonAdapter<Title>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "image")
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "text", "adapter(...)")
    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters.classAdapter(moshi, String::class.java, "imageId", "adapter(...)")

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(Title)", 27, "toString(...)")

    override fun fromJson(reader: JsonReader): Title {
        reader.beginObject()
        var text: String? = null
        var imageId: String? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    // An explicit null fails immediately, while a missing key fails only after the
                    // loop.
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                1 -> {
                    // Null and absent both leave imageId null.
                    imageId = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown names are skipped together with their values, so the reader stays at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // text is null here only if its key never appeared, and that raises missingProperty.
        return Title(text = text ?: throw Util.missingProperty("text", "text", reader), imageId = imageId)
    }

    override fun toJson(writer: JsonWriter, value_: Title?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("image")
        // The Kotlin name imageId is written under the JSON key "image", matching what fromJson
        // reads.
        nullableStringAdapter.toJson(writer, value_.imageId)
        writer.endObject()
    }

}

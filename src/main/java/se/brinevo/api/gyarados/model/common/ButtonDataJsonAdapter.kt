/*
 * Converts ButtonData to and from a JSON object with the required keys title and link. The link
 * value is handed to whatever adapter Moshi supplies for Link.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.link.Link

class ButtonDataJsonAdapter(moshi: Moshi) : JsonAdapter<ButtonData>() {
    /**
     * title maps to index 0 and link maps to index 1 in selectName below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "link")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val linkAdapter: JsonAdapter<Link> =
            moshi.adapter(Link::class.java, emptySet(), "link")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ButtonData").append(')')
    }

    override fun fromJson(reader: JsonReader): ButtonData {
        reader.beginObject()
        var title: String? = null
        var link: Link? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Setting either key to JSON null throws unexpectedNull at once, and unknown keys
                // are skipped.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
            }
        }
        reader.endObject()
        // Both fields are required. title is checked first, so an object with neither key fails on
        // title.
        return ButtonData(title = title ?: throw Util.missingProperty("title", "title", reader), link = link ?:
                throw Util.missingProperty("link", "link", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ButtonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } 
        writer.beginObject() 
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("link")
        // link is nested as whatever value the Link adapter writes.
        linkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}

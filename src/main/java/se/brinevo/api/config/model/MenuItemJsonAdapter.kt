/*
 * Reads and writes MenuItem as a JSON object with a string title and a Link. Both members must be
 * present and non-null. Reading fails with unexpectedNull on an explicit null and with
 * missingProperty when a member is absent after the object closes. Unknown members are skipped,
 * and writing always emits the title first, then the link.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

internal class MenuItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MenuItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "title")

    /**
     * Link values are converted by whatever adapter the Moshi instance has for Link, so their JSON
     * shape is decided there.
     */
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(
            Link::class.java, emptySet(), "link")

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("MenuItem").append(')') }

    override fun fromJson(reader: JsonReader): MenuItem = reader.run {
        beginObject()
        var title: String? = null
        var link: Link? = null
        while (hasNext()) {
            when (selectName(options)) {
                // A repeated "title" replaces the earlier value, and a null value fails
                // immediately.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Absence is checked for title before link, so when both are missing the error names
        // title.
        MenuItem(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MenuItem?): Unit = writer.run {
        // A null value is rejected, so nullable fields need a nullSafe wrapper around this
        // adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("title")
        stringAdapter.toJson(this, value.title)
        name("link")
        linkAdapter.toJson(this, value.link)
        endObject()
    }
}

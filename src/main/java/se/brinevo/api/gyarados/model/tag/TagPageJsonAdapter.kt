/*
 * Converts TagPage to and from a JSON object with four required keys, handing each value to a
 * Moshi adapter for its type. fromJson gathers settings, name, items and linkUrl into nullable
 * locals in whatever order the JSON gives them and skips any other keys. It builds the TagPage
 * only after the object closes, so a null value fails at its own key and an absent key fails at
 * the end. toJson always writes the keys in the fixed order settings, name, items, linkUrl.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.settings.StandardSettings

class TagPageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagPage>() {
    /**
     * The indices here match the when branches below: settings 0, name 1, items 2, linkUrl 3.
     * Reordering this list requires reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("settings", "name", "items", "linkUrl")

    private val standardSettingsAdapter: JsonAdapter<StandardSettings> =
        moshi.adapter(StandardSettings::class.java, emptySet(), "settings")

    /**
     * One String adapter serves both name and linkUrl. Its label "name" only affects error text.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Decoding of each list element is delegated to whatever adapter Moshi resolves for
     * TagPageItem.
     */
    private val listOfTagPageItemAdapter: JsonAdapter<List<TagPageItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TagPageItem::class.java),
            emptySet(),
            "items",
        )

    override fun fromJson(reader: JsonReader): TagPage {
        var settings: StandardSettings? = null
        var name: String? = null
        var items: List<TagPageItem>? = null
        var linkUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> settings = standardSettingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settings", "settings", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> items = listOfTagPageItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                3 -> linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl", "linkUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The first missing key in this argument order is the one reported. For example, with only
        // name present, the error names settings.
        return TagPage(
            settings = settings ?: throw Util.missingProperty("settings", "settings", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader),
            linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TagPage?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("settings")
        standardSettingsAdapter.toJson(writer, value_.settings)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("items")
        listOfTagPageItemAdapter.toJson(writer, value_.items)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.endObject()
    }

    /**
     * 29 is the 21 prefix characters, plus 7 for TagPage, plus the closing parenthesis.
     */
    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(").append("TagPage").append(')') }
}

/*
 * Converts a SettingsPage to and from a JSON object whose only recognized key is items. That list
 * is read element by element through the adapter Moshi resolves for List<SettingsPageItem>. Any
 * other key is skipped, and both a null items value and an absent items key throw.
 */
package se.brinevo.api.gyarados.model.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.ParameterizedType

internal class SettingsPageJsonAdapter(moshi: Moshi) : JsonAdapter<SettingsPage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfSettingsPageItemAdapter: JsonAdapter<List<SettingsPageItem>> = run {
        val listType: ParameterizedType = Types.newParameterizedType(List::class.java, SettingsPageItem::class.java)
        moshi.adapter(listType, emptySet(), "items")
    }


    /**
     * 34 characters: 20 for the prefix, 2 brackets and 12 for SettingsPage.
     */
    override fun toString(): String = buildString(capacity  = 34) {
        append("GeneratedJsonAdapter").append('(').append("SettingsPage").append(')')
    }

    override fun fromJson(reader: JsonReader): SettingsPage {
        reader.beginObject()
        var items: List<SettingsPageItem>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                        items = listOfSettingsPageItemAdapter.fromJson(reader)
                            ?: throw unexpectedNull("items", "items", reader)
                }
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty JSON array is accepted and yields an empty list; only a missing items key
        // reaches missingProperty.
        return SettingsPage(items = items ?: throw missingProperty("items", "items", reader))
    }

    override fun toJson(writer: JsonWriter, value_: SettingsPage?) {
        // Passing null throws instead of writing a JSON null, so callers holding a nullable
        // SettingsPage need the nullSafe wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfSettingsPageItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}

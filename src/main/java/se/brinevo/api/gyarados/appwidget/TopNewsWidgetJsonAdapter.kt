/*
 * Converts TopNewsWidget to and from a JSON object with the keys type and content, and reads
 * content through the WidgetContent adapter taken from the same Moshi instance. Reading stores
 * each known key in a local and skips unknown keys. It builds the widget only after the object
 * closes and both values are present. Writing names both keys in a fixed order and rejects a null
 * widget.
 */
package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TopNewsWidgetJsonAdapter(moshi: Moshi): JsonAdapter<TopNewsWidget>() {
    /**
     * Index order here must match the when branches in fromJson, so type is 0 and content is 1;
     * selectName returns -1 for any other key, as in {"extra":1}.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val widgetContentAdapter: JsonAdapter<WidgetContent> =
        moshi.adapter(WidgetContent::class.java, emptySet(), "content")
    override fun fromJson(reader: JsonReader): TopNewsWidget {
        var type: String? = null
        var content: WidgetContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. An explicit JSON null for either key
            // fails at once with unexpectedNull, for example {"type": null}.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    content = widgetContentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An absent key is caught only here, after endObject, so {"type":"x"} with no content
        // fails with missingProperty.
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        return TopNewsWidget(type,
                             content)
    }

    override fun toJson(writer: JsonWriter, value_: TopNewsWidget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer,
                             value_.type)
        writer.name("content")
        widgetContentAdapter.toJson(writer,
                                    value_.content)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TopNewsWidget)"
    }
}

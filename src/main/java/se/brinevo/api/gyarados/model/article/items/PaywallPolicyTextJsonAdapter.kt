/*
 * Converts PaywallPolicyText to and from a JSON object whose single key "googlePlay" holds the
 * list of StyledText that becomes the items property. fromJson walks the object's keys, hands the
 * list to the shared StyledText list adapter, and builds the model only after endObject. toJson
 * writes the same key back.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.styledText.StyledText

public class PaywallPolicyTextJsonAdapter(moshi: Moshi) : JsonAdapter<PaywallPolicyText>() {
    /**
     * selectName returns 0 for "googlePlay" and -1 for any other key, and the when below branches
     * on exactly those two values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("googlePlay")

    private val listOfStyledTextAdapter: JsonAdapter<List<StyledText>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, StyledText::class.java), emptySet(),
            "items")

    override fun fromJson(reader: JsonReader): PaywallPolicyText {
        var items: List<StyledText>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here at once, while a repeated key simply
                    // replaces the earlier list.
                    items = listOfStyledTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                            "googlePlay", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaywallPolicyText(
                items = items ?: throw Util.missingProperty("items", "googlePlay", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaywallPolicyText?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("googlePlay")
        listOfStyledTextAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PaywallPolicyText").append(')')
    }
}

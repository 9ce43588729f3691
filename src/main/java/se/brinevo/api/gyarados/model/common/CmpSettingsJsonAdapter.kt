/*
 * Reads and writes CmpSettings as a JSON object keyed by its five property names and skips unknown
 * keys. Only vendorId is required, and it throws when absent or explicitly null. The other four
 * accept null and stay null when their keys are missing. Since no defaults exist, the primary
 * constructor is always called directly, with no reflection.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CmpSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<CmpSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "vendorId",
        "text",
        "buttonText",
        "vendorName",
        "sourceUrl"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "vendorId"
    )

    /**
     * Both adapters come from the same String lookup. Non-null handling for vendorId comes only
     * from the explicit throw in fromJson, not from the adapter itself.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text"
    )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(CmpSettings)")
    }

    override fun fromJson(reader: JsonReader): CmpSettings {
        reader.beginObject()
        var vendorId: String? = null
        var text: String? = null
        var buttonText: String? = null
        var vendorName: String? = null
        var sourceUrl: String? = null
        while (reader.hasNext()) {
            // An index from selectName matches the position of its key in options, so 0 is
            // vendorId and 4 is sourceUrl.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> vendorId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("vendorId", "vendorId", reader)

                // An explicit null and a missing key give the same result here: the property ends
                // up null.
                1 -> text = nullableStringAdapter.fromJson(reader)
                2 -> buttonText = nullableStringAdapter.fromJson(reader)
                3 -> vendorName = nullableStringAdapter.fromJson(reader)
                4 -> sourceUrl = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return CmpSettings(
            vendorId = vendorId ?: throw Util.missingProperty(
                "vendorId",
                "vendorId",
                reader
            ), text = text, buttonText = buttonText, vendorName = vendorName, sourceUrl = sourceUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: CmpSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All five names are written every time. Whether null values appear in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("vendorId")
        stringAdapter.toJson(writer, value_.vendorId)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value_.buttonText)
        writer.name("vendorName")
        nullableStringAdapter.toJson(writer, value_.vendorName)
        writer.name("sourceUrl")
        nullableStringAdapter.toJson(writer, value_.sourceUrl)
        writer.endObject()
    }
}

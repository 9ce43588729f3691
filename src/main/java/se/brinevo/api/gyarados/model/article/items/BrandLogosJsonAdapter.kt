/*
 * Converts BrandLogos to and from a JSON object with the required string keys "full" and
 * "activeBrand", using one String adapter for both. Neither constructor parameter has a default.
 * As a result, fromJson calls the constructor directly and keeps no bit mask or reflective
 * constructor cache. Unknown keys are skipped.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BrandLogosJsonAdapter(moshi: Moshi) : JsonAdapter<BrandLogos>() {
    private val options: JsonReader.Options = JsonReader.Options.of("full", "activeBrand")
    /**
     * Shared by both keys; the "full" name only labels this adapter.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "full")

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(BrandLogos)") }

    override fun fromJson(reader: JsonReader): BrandLogos {
        reader.beginObject()

        var full: String? = null
        var activeBrand: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for either key throws unexpectedNull at once, and a repeated key
                // keeps its last value.
                0 -> full =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("full", "full", reader)
                1 -> activeBrand =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "activeBrand",
                        "activeBrand",
                        reader
                    )
            }
        }

        reader.endObject()
        // A key that never appeared is still null here, and missingProperty reports it by its JSON
        // name.
        return BrandLogos(
            full = full ?: throw Util.missingProperty("full", "full", reader),
            activeBrand = activeBrand ?: throw Util.missingProperty("activeBrand", "activeBrand", reader)
        )
    }

    /**
     * Both values are non-null strings, so both keys are always written, "full" first.
     */
    override fun toJson(writer: JsonWriter, value_: BrandLogos?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("full")
        stringAdapter.toJson(writer, value_.full)
        writer.name("activeBrand")
        stringAdapter.toJson(writer, value_.activeBrand)
        writer.endObject()
    }

}

/*
 * Converts between a JSON object and Purposes, whose four fields are all nullable strings.
 * fromJson walks the object once, matches each key against the options table and decodes its value
 * with one shared string adapter, then builds Purposes from the collected locals. toJson writes
 * the same four keys in the same order. No field is required, so an empty object {} yields a
 * Purposes with every field null, and a missing key never throws here.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PurposesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Purposes>() {
    /**
     * The position of each name is the index that the when branches in fromJson match: geolocation
     * is 0 and marketing is 3. Reordering or inserting a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("geolocation", "adsgeolocation",
        "embeds", "marketing")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "geolocation")

    /**
     * Capacity 30 equals the length of the text built: 21 characters for the prefix, 8 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Purposes").append(')')
    }

    override fun fromJson(reader: JsonReader): Purposes {
        var geolocation: String? = null
        var adsgeolocation: String? = null
        var embeds: String? = null
        var marketing: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> geolocation = nullableStringAdapter.fromJson(reader)
                1 -> adsgeolocation = nullableStringAdapter.fromJson(reader)
                2 -> embeds = nullableStringAdapter.fromJson(reader)
                3 -> marketing = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Purposes(
            geolocation = geolocation,
            adsgeolocation = adsgeolocation,
            embeds = embeds,
            marketing = marketing,
        )
    }

    override fun toJson(writer: JsonWriter, value: Purposes?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("geolocation")
        nullableStringAdapter.toJson(writer, value.geolocation)

        writer.name("adsgeolocation")
        nullableStringAdapter.toJson(writer, value.adsgeolocation)

        writer.name("embeds")
        nullableStringAdapter.toJson(writer, value.embeds)

        writer.name("marketing")
        nullableStringAdapter.toJson(writer, value.marketing)

        writer.endObject()
    }
}

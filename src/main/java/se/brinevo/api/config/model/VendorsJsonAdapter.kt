/*
 * Converts between a JSON object and Vendors, whose nine fields are all nullable strings. fromJson
 * reads the object once, maps each recognised key through the options table to its index and
 * decodes the value with one shared string adapter. It then builds Vendors from the collected
 * locals. toJson writes all nine keys back in the same fixed order. No key is required, so an
 * object holding only the last key still parses, with the other eight fields null.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VendorsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Vendors>() {
    /**
     * The position of each name is the index that the when in fromJson matches, from 0 for the
     * first name to 8 for the last. Adding or reordering a name requires renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reynolds", "sifo", "parsely",
        "googleanalytics", "googleads", "facebook", "brinevo", "bonniernews",
        "internal")

    /**
     * One adapter serves all nine fields; the field name passed here does not tie it to the first
     * field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "reynolds")

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Vendors").append(')')
    }

    override fun fromJson(reader: JsonReader): Vendors {
        var reynolds: String? = null
        var sifo: String? = null
        var parsely: String? = null
        var googleanalytics: String? = null
        var googleads: String? = null
        var facebook: String? = null
        var brinevo: String? = null
        var bonniernews: String? = null
        var internal: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Matching uses the exact key text, so a key that differs only in letter case is
            // treated as unknown and skipped. A repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> reynolds = nullableStringAdapter.fromJson(reader)
                1 -> sifo = nullableStringAdapter.fromJson(reader)
                2 -> parsely = nullableStringAdapter.fromJson(reader)
                3 -> googleanalytics = nullableStringAdapter.fromJson(reader)
                4 -> googleads = nullableStringAdapter.fromJson(reader)
                5 -> facebook = nullableStringAdapter.fromJson(reader)
                6 -> brinevo = nullableStringAdapter.fromJson(reader)
                7 -> bonniernews = nullableStringAdapter.fromJson(reader)
                8 -> internal = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Vendors(
            reynolds = reynolds,
            sifo = sifo,
            parsely = parsely,
            googleanalytics = googleanalytics,
            googleads = googleads,
            facebook = facebook,
            brinevo = brinevo,
            bonniernews = bonniernews,
            internal = internal,
        )
    }

    override fun toJson(writer: JsonWriter, value: Vendors?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null fields are written through the nullable adapter, so whether their keys appear in
        // the output depends on the writer's null-serialising setting.
        writer.beginObject()
        writer.name("reynolds")
        nullableStringAdapter.toJson(writer, value.reynolds)

        writer.name("sifo")
        nullableStringAdapter.toJson(writer, value.sifo)

        writer.name("parsely")
        nullableStringAdapter.toJson(writer, value.parsely)

        writer.name("googleanalytics")
        nullableStringAdapter.toJson(writer, value.googleanalytics)

        writer.name("googleads")
        nullableStringAdapter.toJson(writer, value.googleads)

        writer.name("facebook")
        nullableStringAdapter.toJson(writer, value.facebook)

        writer.name("brinevo")
        nullableStringAdapter.toJson(writer, value.brinevo)

        writer.name("bonniernews")
        nullableStringAdapter.toJson(writer, value.bonniernews)

        writer.name("internal")
        nullableStringAdapter.toJson(writer, value.internal)

        writer.endObject()
    }
}

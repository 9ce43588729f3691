/*
 * Converts between a JSON object and SvgAsset and enforces which of its five keys are required.
 * fromJson collects each known key into a nullable local. After endObject it builds SvgAsset and
 * throws for any required key that is missing; only svgDarkmode may be absent or null. toJson
 * writes all five keys in a fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SvgAssetJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SvgAsset>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "svg", "svgDarkmode", "width",
        "height")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "svgDarkmode")

    /**
     * This adapter is taken for the primitive int type, so width and height go through the
     * reader's integer parsing. A number outside Int range, such as 3000000000, fails there with
     * an exception instead of wrapping.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "width")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("SvgAsset").append(')')
    }

    override fun fromJson(reader: JsonReader): SvgAsset {
        var id: String? = null
        var svg: String? = null
        var svgDarkmode: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A required string fails right at its key when the value is JSON null. It fails
                // after the loop, with a missing-property error, when the key never appears. Both
                // errors name the key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> svg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svg", "svg", reader)
                // The dark-mode variant is the only field allowed to stay null, whether its key
                // holds null or is absent.
                2 -> svgDarkmode = nullableStringAdapter.fromJson(reader)
                3 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                4 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
            }
        }
        reader.endObject()
        // The checks run in argument order, so if both id and width are missing, the error reports
        // id.
        return SvgAsset(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            svg = svg ?: throw Util.missingProperty("svg", "svg", reader),
            svgDarkmode = svgDarkmode,
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SvgAsset?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("svg")
        stringAdapter.toJson(writer, value.svg)

        writer.name("svgDarkmode")
        nullableStringAdapter.toJson(writer, value.svgDarkmode)

        writer.name("width")
        intAdapter.toJson(writer, value.width)

        writer.name("height")
        intAdapter.toJson(writer, value.height)

        writer.endObject()
    }
}

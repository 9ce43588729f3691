/*
 * Converts SvgIcon to and from a JSON object with Moshi. fromJson gathers matched fields into
 * nullable locals, skipping unknown names, and constructs SvgIcon once the object is closed. At
 * that point svg, width and height must be present, and backgroundColor may be null. toJson writes
 * all four fields in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class SvgIconJsonAdapter(moshi: Moshi) : JsonAdapter<SvgIcon>() {


    /**
     * Index order must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "svg",
        "width",
        "height",
        "backgroundColor",
    )


    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "svg"
    )


    /**
     * Serves both width and height; the primitive type means Moshi supplies an int adapter, and
     * its null result is still guarded in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, 
        emptySet(),
        "width")


    /**
     * Uses the boxed Integer type rather than the primitive, so this HexColor adapter can produce
     * null for backgroundColor.
     */
    private val nullableIntAtHexColorAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,         
        setOf(HexColor()),
        "backgroundColor")

    
    
    /**
     * Capacity 29 is 21 for the prefix, 7 for SvgIcon and 1 for the parenthesis.
     */
    override fun toString(): kotlin.String = buildString(29) {
        append("GeneratedJsonAdapter(").append("SvgIcon").append(')')
    }

    override fun fromJson(reader: JsonReader): SvgIcon {
        var svg: String? = null
        
        var width: Int? = null
        
        var height: Int? = null
        
        var backgroundColor: Int? = null
        

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    svg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(           
                      "svg", "svg", reader)
                }
                1 -> {
                    // A JSON null width such as {"width":null} throws unexpectedNull here, before
                    // the object is finished.
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(           
                      "width", "width", reader)
                }
                2 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(           
                      "height", "height", reader)
                }
                3 -> {
                    // backgroundColor is a nullable type, don't throw.
                    backgroundColor = nullableIntAtHexColorAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        
        // For {"svg":"s","width":24,"height":24} this yields backgroundColor null, but leaving out
        // height throws missingProperty for height.
        val result = SvgIcon(
            svg = svg ?: throw Util.missingProperty("svg", "svg", reader),
            
            width = width ?: throw Util.missingProperty("width", "width", reader),
            
            height = height ?: throw Util.missingProperty("height", "height", reader),
            
            backgroundColor = backgroundColor // nullables should not throw
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value_: SvgIcon?) {
        if (value_ === null) {
            // Null values are rejected rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("svg")
        stringAdapter.toJson(writer, value_.svg)
        
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        
        writer.name("backgroundColor")
        // backgroundColor is passed to its adapter even when null, so the key is always written
        // before the adapter handles the value.
        nullableIntAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        
        writer.endObject()
    }
}

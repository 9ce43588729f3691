/*
 * Converts BannerTheme to and from a JSON object with Moshi, using field adapters looked up once
 * when the adapter is built. fromJson stores each matched value in a nullable local and builds
 * BannerTheme only after the whole object is read, so absent required fields are reported at the
 * end. toJson writes all four fields in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class BannerThemeJsonAdapter(moshi: Moshi) : JsonAdapter<BannerTheme>() {


    /**
     * selectName returns an index into this list, and each index must match its branch in
     * fromJson; reordering one without the other puts values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "backgroundColor",
        "textColor",
        "leftIcon",
        "closeIcon",
    )


    /**
     * Shared by backgroundColor and textColor; the HexColor qualifier makes Moshi choose the Int
     * adapter registered for that annotation.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, 
        setOf(HexColor()),
        "backgroundColor")


    /**
     * Same SvgIcon type as svgIconAdapter; the two differ only in that a null result is kept for
     * leftIcon and rejected for closeIcon.
     */
    private val nullableSvgIconAdapter: JsonAdapter<SvgIcon?> = moshi.adapter(
        SvgIcon::class.java,
        emptySet(),
        "leftIcon"
    )


    private val svgIconAdapter: JsonAdapter<SvgIcon> = moshi.adapter(
        SvgIcon::class.java,
        emptySet(),
        "closeIcon"
    )

    
    
    /**
     * Capacity 33 is the exact length built: 21 for the prefix, 11 for BannerTheme and 1 for the
     * closing parenthesis.
     */
    override fun toString(): kotlin.String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BannerTheme").append(')')
    }

    override fun fromJson(reader: JsonReader): BannerTheme {
        var backgroundColor: Int? = null
        
        var textColor: Int? = null
        
        var leftIcon: SvgIcon? = null
        
        var closeIcon: SvgIcon? = null
        

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves the reader on the unmatched name, so the name has to be
                    // skipped before its value.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here with unexpectedNull, while an absent key
                    // fails later with missingProperty; a repeated key overwrites the earlier
                    // value.
                    backgroundColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(           
                      "backgroundColor", "backgroundColor", reader)
                }
                1 -> {
                    textColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(           
                      "textColor", "textColor", reader)
                }
                2 -> {
                    // leftIcon is a nullable type, don't throw.
                    leftIcon = nullableSvgIconAdapter.fromJson(reader)
                }
                3 -> {
                    closeIcon = svgIconAdapter.fromJson(reader) ?: throw Util.unexpectedNull(           
                      "closeIcon", "closeIcon", reader)
                }
            }
        }
        // Consumes the closing brace so an enclosing reader continues after this object.
        reader.endObject()
        
        // Checks run in argument order, so an object lacking both colours reports backgroundColor.
        val result = BannerTheme(
            backgroundColor = backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", reader),
            
            textColor = textColor ?: throw Util.missingProperty("textColor", "textColor", reader),
            
            leftIcon = leftIcon, // nullables should not throw
            closeIcon = closeIcon ?: throw Util.missingProperty("closeIcon", "closeIcon", reader)
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value_: BannerTheme?) {
        if (value_ === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("backgroundColor")
        intAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        
        writer.name("textColor")
        intAtHexColorAdapter.toJson(writer, value_.textColor)
        
        writer.name("leftIcon")
        nullableSvgIconAdapter.toJson(writer, value_.leftIcon)
        
        writer.name("closeIcon")
        svgIconAdapter.toJson(writer, value_.closeIcon)
        
        writer.endObject()
    }
}

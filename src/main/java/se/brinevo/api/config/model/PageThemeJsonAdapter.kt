/*
 * Converts PageTheme to and from JSON with Moshi, using per-type adapters built once from the
 * Moshi instance. fromJson reads keys in any order into locals and builds the object after
 * endObject. It then copies hideGoBackArrow onto the object, because that property is not a
 * constructor parameter. id, urlFilter and header are required and non-null, while colors may be
 * absent or null. toJson names all five keys in a fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

/**
 * [JsonAdapter] for [PageTheme].
 */
class PageThemeJsonAdapter(moshi: Moshi) : JsonAdapter<PageTheme>() {
    /**
     * The order of this list fixes the indexes that selectName returns, so the when branches in
     * fromJson must follow it; for example, "colors" yields 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "urlFilter", "header", "colors", "hideGoBackArrow")
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "id", "adapter(...)")
    private val urlFilterAdapter: JsonAdapter<UrlFilter> = MoshiAdapters.classAdapter(moshi, UrlFilter::class.java, "urlFilter", "adapter(...)")
    private val headerThemeAdapter: JsonAdapter<HeaderTheme> = MoshiAdapters.classAdapter(moshi, HeaderTheme::class.java, "header", "adapter(...)")
    private val nullableListOfColorModeObjectAdapter: JsonAdapter<List<ColorModeObject>?> = ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(List::class.java, ColorModeObject::class.java), "colors", "adapter(...)")
    private val booleanAdapter: JsonAdapter<Boolean> = MoshiAdapters.classAdapter(moshi, Boolean::class.java, "hideGoBackArrow", "adapter(...)")

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(PageTheme)", 31, "toString(...)")

    override fun fromJson(reader: JsonReader): PageTheme {
        reader.beginObject()
        var id: String? = null
        var urlFilter: UrlFilter? = null
        var header: HeaderTheme? = null
        var hideGoBackArrow: Boolean? = null
        var colors: List<ColorModeObject>? = null
        // A repeated key overwrites the earlier value, since each branch just reassigns its local.
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required field fails at once with unexpectedNull, while an
                    // absent key is caught only after the loop.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    urlFilter = urlFilterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urlFilter", "urlFilter", reader)
                }
                2 -> {
                    header = headerThemeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("header_", "header", reader)
                }
                3 -> {
                    // There is no null check here, so an explicit null and a missing key both
                    // leave colors null.
                    colors = nullableListOfColorModeObjectAdapter.fromJson(reader)
                }
                4 -> {
                    // The local is a Boolean? so that an absent key can be told apart from an
                    // explicit false.
                    hideGoBackArrow =  booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideGoBackArrow", "hideGoBackArrow", reader)
                }
                -1 -> {
                    // -1 means the name is not in options, and both the name and its value must be
                    // skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If id, urlFilter or header is still null here, its key never appeared, and that is
        // reported as missingProperty.
        return PageTheme(id = id ?: throw Util.missingProperty("id", "id", reader), urlFilter = urlFilter
                ?: throw Util.missingProperty("urlFilter", "urlFilter", reader), header = header ?: throw
        Util.missingProperty(
                "header_",
                "header",
                reader
        ), colors = colors).apply {
            // When the key was absent, the class default of false is kept.
            this.hideGoBackArrow = hideGoBackArrow ?: this.hideGoBackArrow
        }
    }

    override fun toJson(writer: JsonWriter, value_: PageTheme?) {
        if (value_ == null) {
            // Null top-level values are rejected rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("urlFilter")
        urlFilterAdapter.toJson(writer, value_.urlFilter)
        writer.name("header")
        headerThemeAdapter.toJson(writer, value_.header)
        writer.name("colors")
        nullableListOfColorModeObjectAdapter.toJson(writer, value_.colors)
        writer.name("hideGoBackArrow")
        booleanAdapter.toJson(writer, value_.hideGoBackArrow)
        writer.endObject()
    }

}

/*
 * Converts UrlFilter to and from a JSON object with the keys allow and deny, decoding each through
 * a List<UrlFilterItem> adapter built from the Moshi instance. allow must be present and must not
 * be JSON null, while deny may be missing or null. fromJson collects values in one pass and builds
 * the instance only after endObject. toJson writes allow and then deny.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UrlFilterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UrlFilter>() {
    /**
     * The index order must match the when branches in fromJson: 0 is allow and 1 is deny.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("allow", "deny")

    private val listOfUrlFilterItemAdapter: JsonAdapter<List<UrlFilterItem>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, UrlFilterItem::class.java), emptySet(), "allow")

    /**
     * This adapter has the same list type as the allow adapter but is typed nullable, so a JSON
     * null for deny comes through as null instead of failing.
     */
    private val nullableListOfUrlFilterItemAdapter: JsonAdapter<List<UrlFilterItem>?> =
        moshi.adapter(Types.newParameterizedType(
        List::class.java, UrlFilterItem::class.java), emptySet(), "deny")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("UrlFilter").append(')')
    }

    override fun fromJson(reader: JsonReader): UrlFilter {
        var allow: List<UrlFilterItem>? = null
        var deny: List<UrlFilterItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null allow fails here at once and the error names the key; a
                // missing allow is caught only when the object is built.
                0 -> allow = listOfUrlFilterItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allow",
                    "allow", reader)
                1 -> deny = nullableListOfUrlFilterItemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"deny": []} reaches this point with allow still null, so missingProperty
        // is thrown, while {"allow": []} gives an empty allow list and a null deny.
        return UrlFilter(
            allow = allow ?: throw Util.missingProperty("allow", "allow", reader),
            deny = deny,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UrlFilter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("allow")
        listOfUrlFilterItemAdapter.toJson(writer, value_.allow)
        writer.name("deny")
        nullableListOfUrlFilterItemAdapter.toJson(writer, value_.deny)
        writer.endObject()
    }
}

/*
 * Reads and writes TrackingData.Version as a JSON object with one integer field, startupCount, and
 * passes the number itself to Moshi's int adapter. Unknown names are skipped, and a missing field
 * keeps the class default.
 */
package se.brinevo.lib.tracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrackingData_VersionJsonAdapter(moshi: Moshi) : JsonAdapter<TrackingData.Version>() {
    /**
     * selectName returns 0 for "startupCount" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startupCount")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(), "startupCount")

    override fun fromJson(reader: JsonReader): TrackingData.Version  {
        var startupCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default.
                    startupCount = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "startupCount", "startupCount", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TrackingData.Version().apply {
            // An absent key leaves the default of 0: {} gives 0, and {"startupCount":3} gives 3.
            // If the key appears twice, the last value is kept.
            this.startupCount = startupCount ?: this.startupCount
        }
    }

    override fun toJson(writer: JsonWriter, value: TrackingData.Version?) {
        // Null cannot be written directly, so callers must wrap the adapter with nullSafe() to
        // allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startupCount")
        this.intAdapter.toJson(writer, value.startupCount)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TrackingData.Version").append(')')
    }
}

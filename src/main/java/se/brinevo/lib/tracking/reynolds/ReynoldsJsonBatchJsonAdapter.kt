/*
 * Reads and writes ReynoldsJsonBatch as a JSON object whose only known key is events. The map
 * itself is handed to a Moshi adapter for Map<Long, String>. fromJson keeps the last events value
 * it finds and skips every other key. toJson always writes exactly one events key.
 */
package se.brinevo.lib.tracking.reynolds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReynoldsJsonBatchJsonAdapter(moshi: Moshi) : JsonAdapter<ReynoldsJsonBatch>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events")

    /**
     * Built once from the Moshi instance. Long is given as its boxed class because type arguments
     * of a parameterized type are object types.
     */
    private val mutableMapOfLongStringAdapter: JsonAdapter<Map<Long, String>> =
            moshi.adapter(
                    Types.newParameterizedType(
                            Map::class.java,
                            Long::class.javaObjectType,
                            String::class.java),
                    emptySet(),
                    "events")

    override fun toString(): String = "GeneratedJsonAdapter(ReynoldsJsonBatch)"

    override fun fromJson(reader: JsonReader): ReynoldsJsonBatch {
        var events: Map<Long, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for events and -1 for any unknown key. A repeated events key
            // overwrites the earlier map, and a JSON null value throws.
            when (reader.selectName(options)) {
                0 ->
                        events = mutableMapOfLongStringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("events", "events", reader)
                -1 -> {
                    // The unknown key is consumed together with its value, so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without events, such as {}, fails here instead of producing a batch with a
        // null map.
        return ReynoldsJsonBatch(events = events
                    ?: throw Util.missingProperty("events", "events", reader))
    }

    /**
     * Null values are rejected, so callers that need nullable output wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ReynoldsJsonBatch?) {
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        mutableMapOfLongStringAdapter.toJson(writer, value.events)
        writer.endObject()
    }
}

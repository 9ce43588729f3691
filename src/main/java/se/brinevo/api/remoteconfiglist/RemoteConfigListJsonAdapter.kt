/*
 * Reads and writes the top-level RemoteConfigList with Moshi's streaming API. fromJson walks the
 * outer object and passes the value under "android" to the adapter Moshi supplies for
 * RemoteConfigsFlavors, skipping every other key; toJson writes that single key back through the
 * same adapter.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RemoteConfigListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteConfigList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("android")

    private val remoteConfigsFlavorsAdapter: JsonAdapter<RemoteConfigList.RemoteConfigsFlavors> =
        moshi.adapter(RemoteConfigList.RemoteConfigsFlavors::class.java, emptySet(), "remoteConfigFlavors")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("RemoteConfigList").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteConfigList {
        var remoteConfigsFlavors: RemoteConfigList.RemoteConfigsFlavors? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "android", its index in options, and -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    remoteConfigsFlavors = remoteConfigsFlavorsAdapter.fromJson(reader)
                    // A JSON null under "android" fails at once instead of leaving the field
                    // unset.
                    if (remoteConfigsFlavors == null) {
                        throw Util.unexpectedNull("remoteConfigFlavors", "android", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields in the payload
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "android" never appeared, the variable is still null and missingProperty is thrown; a
        // repeated key keeps the last value read.
        return RemoteConfigList(
            remoteConfigFlavors = remoteConfigsFlavors ?: throw Util.missingProperty("remoteConfigFlavors", "android", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteConfigList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        remoteConfigsFlavorsAdapter.toJson(writer, value_.remoteConfigFlavors)
        writer.endObject()
    }
}

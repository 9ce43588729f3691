/*
 * Converts the RemoteConfigsFlavors object between JSON and Kotlin. Both the "exp_config" and
 * "sport_config" arrays go through one list adapter obtained from Moshi, which relies on whatever
 * adapter Moshi has for RemoteConfigPath elements. fromJson collects the two lists in any key
 * order and builds the object only after the whole JSON object is consumed; toJson always writes
 * exp_config before sport_config.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class RemoteConfigList_RemoteConfigsFlavorsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteConfigList.RemoteConfigsFlavors>() {
    private val options: JsonReader.Options = JsonReader.Options.of("exp_config", "sport_config")

    /**
     * One adapter serves both properties because both hold List<RemoteConfigPath>.
     */
    private val listOfRemoteConfigPathAdapter:
            JsonAdapter<List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath::class.java),
            emptySet(),
            "expConfigs"
        )

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("RemoteConfigList.RemoteConfigsFlavors").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteConfigList.RemoteConfigsFlavors {
        var expConfigs: List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>? = null
        var sportConfigs: List<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is exp_config and 1 is sport_config, following the order given to
            // Options.of; -1 means any other key.
            when (reader.selectName(options)) {
                0 -> {
                    expConfigs = listOfRemoteConfigPathAdapter.fromJson(reader)
                    // An explicit JSON null for either array is rejected, while an empty array []
                    // yields an empty list and passes.
                    if (expConfigs == null) {
                        throw Util.unexpectedNull("expConfigs", "exp_config", reader)
                    }
                }
                1 -> {
                    sportConfigs = listOfRemoteConfigPathAdapter.fromJson(reader)
                    if (sportConfigs == null) {
                        throw Util.unexpectedNull("sportConfigs", "sport_config", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"exp_config":[]} ends the loop with sportConfigs still null, so
        // missingProperty for sport_config is thrown.
        return RemoteConfigList.RemoteConfigsFlavors(
            expConfigs = expConfigs ?: throw Util.missingProperty("expConfigs", "exp_config",
                reader),
            sportConfigs = sportConfigs ?: throw Util.missingProperty("sportConfigs", "sport_config",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteConfigList.RemoteConfigsFlavors?) {
        // Null is not written as JSON null here; callers that need that must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("exp_config")
        listOfRemoteConfigPathAdapter.toJson(writer, value_.expConfigs)
        writer.name("sport_config")
        listOfRemoteConfigPathAdapter.toJson(writer, value_.sportConfigs)
        writer.endObject()
    }
}

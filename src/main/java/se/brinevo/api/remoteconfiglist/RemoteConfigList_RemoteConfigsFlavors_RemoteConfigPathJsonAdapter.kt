/*
 * Reads and writes a single name and path pair as a JSON object with string fields "name" and
 * "path". Both fields use one String adapter taken from Moshi; fromJson accepts the keys in any
 * order and ignores others, and toJson writes name and then path.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RemoteConfigList_RemoteConfigsFlavors_RemoteConfigPathJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "path")

    /**
     * A single String adapter covers both properties because both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath {
        var name: String? = null
        var path: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // A JSON null for name or path throws unexpectedNull, since the Kotlin
                    // properties are non-nullable.
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    path = stringAdapter.fromJson(reader)
                    if (path == null) {
                        throw Util.unexpectedNull("path", "path", reader)
                    }
                }
                -1 -> {
                    // Any key other than name or path, such as an added "version" field, is
                    // skipped along with its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"a"} leaves path null, so missingProperty for path is thrown after
        // endObject.
        return RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            path = path ?: throw Util.missingProperty("path", "path", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.endObject()
    }
}

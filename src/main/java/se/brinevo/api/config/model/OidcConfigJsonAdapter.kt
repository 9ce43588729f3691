/*
 * Converts OidcConfig to and from a JSON object with the keys issuer, clientId and cookieName, all
 * required non-null strings handled by one shared String adapter. fromJson collects values into
 * nullable locals while scanning the object, then constructs OidcConfig and fails on any absent
 * key. toJson writes the three keys back in the same order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters

/** JsonAdapter of type OidcConfig */
internal class OidcConfigJsonAdapter(moshi: Moshi) : JsonAdapter<OidcConfig>() {
    /** Options is a holder reference class for the JSON options */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "issuer",
            "clientId",
            "cookieName",
        )

    /** stringAdapter manages adapting String to JSON */
    private val stringAdapter: JsonAdapter<String> =
        MoshiAdapters.classAdapter(moshi, String::class.java, "issuer", "adapter(...)")

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(OidcConfig)", 32, "toString(...)")

    /** fromJson converts JSON data to an OidcConfig object */
    override fun fromJson(reader: JsonReader): OidcConfig {
        // Locals begin null, so a key missing from the JSON stays null and triggers
        // missingProperty after the loop.
        reader.beginObject()
        var issuer: String? = null
        var clientId: String? = null
        var cookieName: String? = null
        while (reader.hasNext()) {
            // The index follows the options order: issuer 0, clientId 1, cookieName 2. Any other
            // key gives -1 and is skipped with its value, so extra fields are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here with unexpectedNull, and a later duplicate
                // issuer key overwrites the earlier one.
                0 ->
                    issuer =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("issuer", "issuer", reader)
                1 ->
                    clientId =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("clientId", "clientId", reader)
                2 ->
                    cookieName =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("cookieName", "cookieName", reader)
            }
        }
        reader.endObject()
        // For example, {"issuer":"a","clientId":"b"} reads without error but throws
        // missingProperty for cookieName here.
        return OidcConfig(
            issuer = issuer ?: throw Util.missingProperty("issuer", "issuer", reader),
            clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", reader),
            cookieName =
                cookieName ?: throw Util.missingProperty("cookieName", "cookieName", reader),
        )
    }

    /** toJson converts an OidcConfig object to JSON data */
    override fun toJson(
        writer: JsonWriter,
        value_: OidcConfig?,
    ): Unit {
        // Null input is refused; after that all three keys are written every time, since none of
        // the properties can be null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("issuer")
        stringAdapter.toJson(writer, value_.issuer)
        writer.name("clientId")
        stringAdapter.toJson(writer, value_.clientId)
        writer.name("cookieName")
        stringAdapter.toJson(writer, value_.cookieName)
        writer.endObject()
    }
}

/*
 * Converts an Endpoints value to and from a JSON object with ten string members, all required and
 * non-null. Reading matches each member name to an index in a fixed options table, stores the
 * value in a local, and builds Endpoints only after the object closes. A member given as JSON null
 * fails as soon as it is read, while a member that never appears fails when Endpoints is built.
 * Unknown members are skipped. Writing emits all ten members in the same order as the options
 * table.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EndpointsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Endpoints>() {
    /**
     * selectName returns the position of a name in this table, and the when branches in fromJson
     * depend on that order; for example "meowthUrl" is index 2. Adding a member needs both a name
     * here and a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startPageUrl", "customerSupportUrl", "meowthUrl",
            "reynoldsUrl", "deliveranceUrl", "deviceApiUrl", "krakenUrl", "bonGeoUrl", "bnTrackingUrl",
            "plusAlltButtonUrl")

    /**
     * One String adapter is shared by all ten members, even though only "startPageUrl" is passed
     * as the property name for this lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "startPageUrl")

    /**
     * The capacity of 31 is the exact length of "GeneratedJsonAdapter(Endpoints)": 21 characters
     * of prefix, 9 of type name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("Endpoints").append(')') }

    override fun fromJson(reader: JsonReader): Endpoints = reader.run {
        beginObject()
        // Each local starts null, so a null after the loop means the member was never seen.
        var startPageUrl: String? = null
        var customerSupportUrl: String? = null
        var meowthUrl: String? = null
        var reynoldsUrl: String? = null
        var deliveranceUrl: String? = null
        var deviceApiUrl: String? = null
        var krakenUrl: String? = null
        var bonGeoUrl: String? = null
        var bnTrackingUrl: String? = null
        var plusAlltButtonUrl: String? = null
        while (hasNext()) {
            // selectName returns -1 for any name not in options, and that case falls to the skip
            // branch.
            when (selectName(options)) {
                // An explicit null throws unexpectedNull here, which is a different error from
                // missingProperty below. If a name appears twice, the later value replaces the
                // earlier one.
                0 -> startPageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startPageUrl",
                        "startPageUrl", reader)
                1 -> customerSupportUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "customerSupportUrl", "customerSupportUrl", reader)
                2 -> meowthUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meowthUrl", "meowthUrl",
                        reader)
                3 -> reynoldsUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reynoldsUrl",
                        "reynoldsUrl", reader)
                4 -> deliveranceUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveranceUrl",
                        "deliveranceUrl", reader)
                5 -> deviceApiUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceApiUrl",
                        "deviceApiUrl", reader)
                6 -> krakenUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("krakenUrl", "krakenUrl",
                        reader)
                7 -> bonGeoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonGeoUrl", "bonGeoUrl",
                        reader)
                8 -> bnTrackingUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bnTrackingUrl",
                        "bnTrackingUrl", reader)
                9 -> plusAlltButtonUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "plusAlltButtonUrl", "plusAlltButtonUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // the reader stays positioned on the next name.
                    skipValue()
                }
            }
        }
        // endObject must follow the loop so the reader has consumed the closing brace before
        // Endpoints is built.
        endObject()
        // Missing members are checked in argument order, so when several are absent the error
        // names the first one in this list.
        Endpoints(
            startPageUrl = startPageUrl ?: throw Util.missingProperty("startPageUrl", "startPageUrl", reader),
            customerSupportUrl = customerSupportUrl ?: throw Util.missingProperty("customerSupportUrl",
                    "customerSupportUrl", reader),
            meowthUrl = meowthUrl ?: throw Util.missingProperty("meowthUrl", "meowthUrl", reader),
            reynoldsUrl = reynoldsUrl ?: throw Util.missingProperty("reynoldsUrl", "reynoldsUrl", reader),
            deliveranceUrl = deliveranceUrl ?: throw Util.missingProperty("deliveranceUrl", "deliveranceUrl", reader),
            deviceApiUrl = deviceApiUrl ?: throw Util.missingProperty("deviceApiUrl", "deviceApiUrl", reader),
            krakenUrl = krakenUrl ?: throw Util.missingProperty("krakenUrl", "krakenUrl", reader),
            bonGeoUrl = bonGeoUrl ?: throw Util.missingProperty("bonGeoUrl", "bonGeoUrl", reader),
            bnTrackingUrl = bnTrackingUrl ?: throw Util.missingProperty("bnTrackingUrl", "bnTrackingUrl", reader),
            plusAlltButtonUrl = plusAlltButtonUrl ?: throw Util.missingProperty("plusAlltButtonUrl",
                    "plusAlltButtonUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Endpoints?): Unit = writer.run {
        // A null value is rejected rather than written, so callers that need null support must use
        // a nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        // Members are always written in this fixed order, whatever order they were read in.
        name("startPageUrl")
        stringAdapter.toJson(this, value.startPageUrl)
        name("customerSupportUrl")
        stringAdapter.toJson(this, value.customerSupportUrl)
        name("meowthUrl")
        stringAdapter.toJson(this, value.meowthUrl)
        name("reynoldsUrl")
        stringAdapter.toJson(this, value.reynoldsUrl)
        name("deliveranceUrl")
        stringAdapter.toJson(this, value.deliveranceUrl)
        name("deviceApiUrl")
        stringAdapter.toJson(this, value.deviceApiUrl)
        name("krakenUrl")
        stringAdapter.toJson(this, value.krakenUrl)
        name("bonGeoUrl")
        stringAdapter.toJson(this, value.bonGeoUrl)
        name("bnTrackingUrl")
        stringAdapter.toJson(this, value.bnTrackingUrl)
        name("plusAlltButtonUrl")
        stringAdapter.toJson(this, value.plusAlltButtonUrl)
        endObject()
    }
}

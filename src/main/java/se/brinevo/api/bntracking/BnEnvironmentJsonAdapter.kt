/*
 * Converts BnEnvironment to and from a JSON object with keys is_production and feature_flags,
 * using a boolean adapter and a list-of-strings adapter taken from Moshi. fromJson reads known
 * keys in one pass, skips the rest, then builds the object, so both keys must be present with
 * non-null values: an explicit null fails as it is read, and a missing key fails after endObject.
 * toJson writes both keys in the same order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnEnvironmentJsonAdapter(moshi: Moshi) : JsonAdapter<BnEnvironment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_production", "feature_flags")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isProduction")

    /**
     * Built from a MutableList<String> parameterized type so Moshi resolves a collection adapter
     * with String elements.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            String::class.java
        ), emptySet(), "featureFlags"
    )

    override fun toString(): String = "GeneratedJsonAdapter(BnEnvironment)"

    override fun fromJson(reader: JsonReader): BnEnvironment {
        // Each local stays null until its key is read, so null after the loop means the key was
        // absent.
        var isProduction: Boolean? = null
        var featureFlags: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    isProduction = booleanAdapter.fromJson(reader)
                    if (isProduction == null) {
                        throw Util.unexpectedNull("isProduction", "is_production", reader)
                    }
                }

                1 -> {
                    featureFlags = listOfStringAdapter.fromJson(reader)
                    if (featureFlags == null) {
                        throw Util.unexpectedNull("featureFlags", "feature_flags", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Missing keys are reported here; for example {"is_production":true} fails on
        // featureFlags.
        return BnEnvironment(
            isProduction =
                isProduction ?: throw Util.missingProperty("isProduction", "is_production", reader),
            featureFlags =
                featureFlags ?: throw Util.missingProperty("featureFlags", "feature_flags", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnEnvironment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_production")
        booleanAdapter.toJson(writer, value_.isProduction)
        writer.name("feature_flags")
        listOfStringAdapter.toJson(writer, value_.featureFlags)
        writer.endObject()
    }
}

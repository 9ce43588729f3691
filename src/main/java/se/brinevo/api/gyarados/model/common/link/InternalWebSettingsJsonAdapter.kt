/*
 * Reads and writes InternalWebSettings as JSON, using one shared adapter for both string-list
 * properties and skipping unknown keys. fromJson clears bit 1 or bit 2 of a mask as each key is
 * read. If both keys appeared, it then uses the primary constructor. Otherwise it uses a cached,
 * reflectively found defaults constructor that fills each absent property with its declared
 * default. toJson writes both keys.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

class InternalWebSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<InternalWebSettings>() {

    private val options: JsonReader.Options = JsonReader.Options.of("allowedNavigations", "excludedHistoryPaths")

    /**
     * One adapter serves both keys because both properties have the type List<String>?.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(List::class.java, String::class.java), "allowedNavigations", "adapter(...)")

    @Volatile
    private var constructorRef: Constructor<InternalWebSettings>? = null

    override fun toString(): String {
        return BuilderUtil.buildString("GeneratedJsonAdapter(InternalWebSettings)", 41, "toString(...)")
    }

    override fun fromJson(reader: JsonReader): InternalWebSettings {
        var allowedNavigations: List<String>? = null
        var excludedHistoryPaths: List<String>? = null
        reader.beginObject()
        // Bit 1 stands for allowedNavigations and bit 2 for excludedHistoryPaths; a bit stays set
        // while its key is missing.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    allowedNavigations = nullableListOfStringAdapter.fromJson(reader)
                    // Cleared even for an explicit null, so null is passed as given rather than
                    // treated as a default.
                    mask = mask and 1.inv()
                }
                1 -> {
                    excludedHistoryPaths = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // Both properties were present, so the primary constructor can be used
        return if (mask == -4) {
            // Runs when mask is -4, which is -1 with bits 1 and 2 cleared. Example: with only
            // allowedNavigations present, mask is -2, so the else branch passes -2 and the
            // constructor applies the default for excludedHistoryPaths.
            InternalWebSettings(allowedNavigations, excludedHistoryPaths)
        } else {
            // Looked up the first time it is needed and kept in constructorRef for later calls.
            val localConstructor = constructorRef ?: InternalWebSettings::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(allowedNavigations, excludedHistoryPaths, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: InternalWebSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("allowedNavigations")
            nullableListOfStringAdapter.toJson(writer, value_.allowedNavigations)
            writer.name("excludedHistoryPaths")
            nullableListOfStringAdapter.toJson(writer, value_.excludedHistoryPaths)
            writer.endObject()
        }
    }
}

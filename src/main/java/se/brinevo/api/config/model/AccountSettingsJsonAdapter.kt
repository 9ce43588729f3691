/*
 * Converts AccountSettings to and from a JSON object with a single groups key, decoding the list
 * through a parameterized adapter. A present groups value goes to the normal constructor. An
 * absent one goes to the default-arguments constructor with a bitmask, so the empty default
 * applies. Writing always emits groups.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters
import se.brinevo.api.config.model.AccountSettings.Group

internal class AccountSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<AccountSettings>() {
    @Volatile
    private var constructorRef: Constructor<AccountSettings>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("groups")

    private val listOfGroupAdapter: JsonAdapter<List<Group>> =
            ParameterizedMoshiAdapters.parameterizedAdapter(moshi,
                Types.newParameterizedType(List::class.java, Group::class.java),
                "groups", "adapter(...)")

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(AccountSettings)", 37,
            "toString(...)")

    override fun fromJson(reader: JsonReader): AccountSettings {
        reader.beginObject()
        var groups: List<Group>? = null
        // -1: "groups" was not read, -2: "groups" was read
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    groups =
                            listOfGroupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups",
                                "groups", reader)
                    mask0 = -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 is -2 only after groups was read as non-null, so the cast below cannot fail.
        if (mask0 == -2) {
            return AccountSettings(
                groups = groups as List<Group>
            )
        }
        // Missing values fall back to their defaults through the synthetic default-arguments constructor
        val localConstructor: Constructor<AccountSettings> = this.constructorRef
            ?: AccountSettings::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For {} this passes null with mask -1, so the constructor substitutes emptyList(); the
        // trailing null fills the marker slot.
        return localConstructor.newInstance(groups, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: AccountSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("groups")
        listOfGroupAdapter.toJson(writer, value_.groups)
        writer.endObject()
    }
}

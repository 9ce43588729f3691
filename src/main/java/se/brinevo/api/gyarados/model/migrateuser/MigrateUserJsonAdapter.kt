/*
 * Converts MigrateUser to and from a one-key JSON object, passing the token through a nullable
 * String adapter. fromJson never fails for a missing or null token, and it skips unknown keys.
 */
package se.brinevo.api.gyarados.model.migrateuser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException

class MigrateUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MigrateUser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("loginToken")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "loginToken"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): MigrateUser = reader.run {
        // Stays null when the key is absent, so {} and {"loginToken": null} both give
        // MigrateUser(null); a repeated key keeps the last value.
        var loginToken: String? = null
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> loginToken = nullableStringAdapter.fromJson(this)
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        return MigrateUser(
            loginToken = loginToken
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: MigrateUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loginToken")
        nullableStringAdapter.toJson(writer, value_.loginToken)
        writer.endObject()
    }

    /**
     * 33 matches the text length: 21 prefix characters, 11 for the name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MigrateUser").append(')')
    }
}

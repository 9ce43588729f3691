/*
 * Maps Didomi to and from a JSON object of four string keys, all read and written through one
 * shared String adapter. fromJson collects each value into a local, fails at once on an explicit
 * JSON null and skips unknown keys. After endObject it throws for the first key that is still
 * missing, and toJson writes the keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException

class DidomiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Didomi>() {
    /**
     * selectName yields 0 to 3 in this order, matching the when branches below, or -1 for an
     * unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("organizationUserId",
        "organizationUserIdAuthDigest", "organizationUserIdAuthSid", "organizationUserIdAuthAlgorithm")

    /**
     * One adapter instance is reused for all four properties, though it is requested under the
     * organizationUserId key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "organizationUserId")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Didomi = reader.run {
        // Locals start as null, so null after the loop means the key never appeared; a duplicate
        // key overwrites the earlier value.
        var organizationUserId: String? = null
        var organizationUserIdAuthDigest: String? = null
        var organizationUserIdAuthSid: String? = null
        var organizationUserIdAuthAlgorithm: String? = null
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> organizationUserId = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("organizationUserId",
                    "organizationUserId", this)
                1 -> organizationUserIdAuthDigest = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("organizationUserIdAuthDigest", "organizationUserIdAuthDigest",
                        this)
                2 -> organizationUserIdAuthSid = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("organizationUserIdAuthSid", "organizationUserIdAuthSid",
                        this)
                3 -> organizationUserIdAuthAlgorithm = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("organizationUserIdAuthAlgorithm", "organizationUserIdAuthAlgorithm",
                        this)
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Arguments are checked in order, so an object with only organizationUserId and
        // organizationUserIdAuthDigest fails naming organizationUserIdAuthSid, not
        // organizationUserIdAuthAlgorithm.
        return Didomi(
            organizationUserId = organizationUserId ?: throw Util.missingProperty("organizationUserId",
                "organizationUserId", this),
            organizationUserIdAuthDigest = organizationUserIdAuthDigest ?: throw
            Util.missingProperty("organizationUserIdAuthDigest", "organizationUserIdAuthDigest", this),
            organizationUserIdAuthSid = organizationUserIdAuthSid ?: throw
            Util.missingProperty("organizationUserIdAuthSid", "organizationUserIdAuthSid", this),
            organizationUserIdAuthAlgorithm = organizationUserIdAuthAlgorithm ?: throw Util.missingProperty("organizationUserIdAuthAlgorithm", "organizationUserIdAuthAlgorithm", this))
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Didomi?) {
        // Null is refused here; callers writing nullable values need the nullSafe wrapper that the
        // message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("organizationUserId")
        stringAdapter.toJson(writer, value_.organizationUserId)
        writer.name("organizationUserIdAuthDigest")
        stringAdapter.toJson(writer, value_.organizationUserIdAuthDigest)
        writer.name("organizationUserIdAuthSid")
        stringAdapter.toJson(writer, value_.organizationUserIdAuthSid)
        writer.name("organizationUserIdAuthAlgorithm")
        stringAdapter.toJson(writer, value_.organizationUserIdAuthAlgorithm)
        writer.endObject()
    }

    /**
     * 28 equals 21 prefix characters, 6 for Didomi and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Didomi").append(')')
    }
}

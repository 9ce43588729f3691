/*
 * Reads and writes BnContentJSData as a JSON object with the keys push, title, type, referrer and
 * location. fromJson stores each field in a local and records in a bit mask whether push appeared.
 * After the loop it calls the constructor directly, or, when push was absent, calls the
 * defaults-filling constructor, which it finds by reflection and caches in constructorRef. title
 * and type must be present and non-null, and the other fields may be null or absent.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.fcm.Push

class BnContentJSDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnContentJSData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("push", "title", "type", "referrer", "location")
    private val nullablePushAdapter: JsonAdapter<Push?> =
            moshi.adapter(Push::class.java, emptySet(), "push")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "referrer")

    /**
     * This is filled on the first fromJson call that takes the defaults path and then reused. It
     * is volatile so other threads see the cached value, and concurrent first calls may each do
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BnContentJSData>? = null

    /**
     * Capacity 37 is the exact length of "GeneratedJsonAdapter(BnContentJSData)", which is 21 + 15
     * + 1 characters.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BnContentJSData").append(')')
    }

    override fun fromJson(reader: JsonReader): BnContentJSData = reader.run {
        var push: Push? = null
        var title: String? = null
        var type: String? = null
        var referrer: String? = null
        var location: String? = null
        // All bits start set, meaning "use the default". Reading push clears bit 0, because push
        // is the first constructor parameter.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    push = nullablePushAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // push is kept instead of the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // referrer and location have no defaults, so an absent key simply leaves them
                // null.
                3 -> referrer = nullableStringAdapter.fromJson(reader)
                4 -> location = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        endObject()
        // This equals 0xfffffffe only when push was read, as in
        // {"title":"a","type":"b","push":null}; otherwise mask0 stays -1.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            BnContentJSData(
                    push = push,
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    referrer = referrer,
                    location = location
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BnContentJSData> = this@BnContentJSDataJsonAdapter.constructorRef ?:
                    BnContentJSData::class.java.getDeclaredConstructor(Push::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@BnContentJSDataJsonAdapter.constructorRef =
                            it }
            // The arguments follow the declared signature: the five fields, then mask0 with bit 0
            // set so push takes its default, then null for the marker parameter.
            localConstructor.newInstance(
                    push,
                    title ?: throw Util.missingProperty("title", "title", reader),
                    type ?: throw Util.missingProperty("type", "type", reader),
                    referrer,
                    location,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BnContentJSData?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("push")
        nullablePushAdapter.toJson(writer, value_.push)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("referrer")
        nullableStringAdapter.toJson(writer, value_.referrer)
        writer.name("location")
        nullableStringAdapter.toJson(writer, value_.location)
        writer.endObject()
    }
}

/*
 * Converts PushTag to and from JSON with Moshi. fromJson records in a bit mask which of the
 * defaulted parameters, isDefault and subtitle, the JSON supplied. If both keys appear, it calls
 * the primary constructor. Otherwise it calls Kotlin's synthetic defaults constructor through
 * reflection, cached in constructorRef. tag and title are required and non-null.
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
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

/**
 * [JsonAdapter] for [PushTag].
 */
class PushTagJsonAdapter(moshi: Moshi) : JsonAdapter<PushTag>() {
    /**
     * selectName indexes 0–4 follow this order, and mask1 bits use the same parameter indexes; for
     * example, "default" is index 2 and bit 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "title", "default", "replace", "subtitle")
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "tag", "adapter(...)")
    private val booleanAdapter: JsonAdapter<Boolean> = MoshiAdapters.classAdapter(moshi, Boolean::class.java, "isDefault", "adapter(...)")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(List::class.java, String::class.java), "replace", "adapter(...)")
    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters.classAdapter(moshi, String::class.java, "subtitle", "adapter(...)")

    override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(PushTag)", 29, "toString(...)")

    override fun fromJson(reader: JsonReader): PushTag {
        reader.beginObject()
        // Bit mask of constructor parameters left at their defaults
        var mask1 = 0.inv()
        var tag: String? = null
        var title: String? = null
        // This is only a placeholder when "default" is absent, because bit 0x4 then stays set and
        // the constructor's own default applies.
        var isDefault: Boolean = false
        var replace: List<String>? = null
        var subtitle: String? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    tag =  stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }
                2 -> {
                    isDefault =  booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDefault", "default", reader)
                    // Clearing bit 2 tells the constructor to take the parsed value, even when
                    // that value is false.
                    mask1 = mask1 and 0x4.inv()
                }
                3 -> {
                    // replace has no default, so it gets no mask bit, and both absent and null
                    // pass null.
                    replace = nullableListOfStringAdapter.fromJson(reader)
                }
                4 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null, so a JSON null subtitle is
                    // passed as null rather than defaulted.
                    mask1 = mask1 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffeb is all ones minus 0x4 and 0x10, so it matches only when both optional keys
        // appeared. For example, JSON with just tag and title leaves mask1 at -1 and takes the
        // reflective path.
        return if (mask1 == 0xffffffeb.toInt()) {
            PushTag(tag = tag ?: throw Util.missingProperty("tag", "tag", reader), title = title ?: throw Util.missingProperty("title", "title", reader), isDefault = isDefault, replace = replace, subtitle = subtitle)
        } else {
            // The lookup is cached without a lock, so concurrent first calls may each resolve the
            // same constructor. The trailing Int and marker parameters match Kotlin's defaults
            // constructor.
            val localConstructor: Constructor<PushTag> = this.constructorRef ?:
            PushTag::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaPrimitiveType, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Set bits in mask1 select defaults, and the final null fills the marker parameter.
            localConstructor.newInstance(tag ?: throw Util.missingProperty("tag", "tag", reader), title ?: throw Util.missingProperty("title", "title", reader), isDefault, replace, subtitle, mask1, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PushTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("default")
        booleanAdapter.toJson(writer, value_.isDefault)
        writer.name("replace")
        nullableListOfStringAdapter.toJson(writer, value_.replace)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.endObject()
    }

    /**
     * This is volatile so that a constructor cached by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<PushTag>? = null
}

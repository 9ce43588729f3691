/*
 * Reads and writes BnContent as a JSON object with ten keys, mapping snake_case names such as
 * content_access_status and user_has_access to camelCase properties. fromJson walks the object
 * once, keeps each recognised value in a local and skips unknown keys. After endObject it builds
 * BnContent through the plain constructor, or, when push was absent, through the defaults-filling
 * constructor found by reflection and cached. Only title and type are required and non-null; every
 * other field accepts null or absence. toJson emits all ten keys in the same order as the options
 * table.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.fcm.Push

class BnContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnContent>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson rely on those
     * indices. Reordering one without the other sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "section",
        "type", "media", "content_access_status", "user_has_access", "rendered_size", "push", "params")

    private val nullableBnContentIdAdapter: JsonAdapter<BnContentId?> =
            moshi.adapter(BnContentId::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Types.newParameterizedType builds the List<String> type at runtime, because a class literal
     * alone cannot carry the element type.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "section")

    private val nullableBnMediaAdapter: JsonAdapter<BnMedia?> =
            moshi.adapter(BnMedia::class.java, emptySet(), "media")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "contentAccessStatus")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "userHasAccess")

    private val nullablePushAdapter: JsonAdapter<Push?> =
            moshi.adapter(Push::class.java, emptySet(), "push")

    private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, BnParam::class.java), emptySet(),
            "params")

    /**
     * This is cached on the first fromJson call that lacks push. It is volatile so the cached
     * reference is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<BnContent>? = null

    /**
     * Capacity 31 is the exact length of "GeneratedJsonAdapter(BnContent)", which is 21 + 9 + 1
     * characters.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BnContent").append(')')
    }

    override fun fromJson(reader: JsonReader): BnContent = reader.run {
        var id: BnContentId? = null
        var title: String? = null
        var section: List<String>? = null
        var type: String? = null
        var media: BnMedia? = null
        var contentAccessStatus: String? = null
        var userHasAccess: Boolean? = null
        var renderedSize: String? = null
        var push: Push? = null
        var params: List<BnParam>? = null
        // All bits set means every defaultable parameter uses its default. Only bit 8 is ever
        // cleared, because push is the ninth constructor parameter.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableBnContentIdAdapter.fromJson(reader)
                // A JSON null here fails at once, while a missing title is only detected after the
                // loop, when the object is built.
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                2 -> section = nullableListOfStringAdapter.fromJson(reader)
                3 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                4 -> media = nullableBnMediaAdapter.fromJson(reader)
                5 -> contentAccessStatus = nullableStringAdapter.fromJson(reader)
                // The Boolean object type lets a JSON null map to a null property instead of
                // failing as a primitive would.
                6 -> userHasAccess = nullableBooleanAdapter.fromJson(reader)
                7 -> renderedSize = nullableStringAdapter.fromJson(reader)
                8 -> {
                    push = nullablePushAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null push, so the explicit null wins over
                    // the default.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> params = nullableListOfBnParamAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        endObject()
        // 0xfffffeff is -1 with bit 8 cleared (-257), so it matches only when the push key
        // appeared at least once.
        if (mask0 == 0xfffffeff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            BnContent(
                    id = id,
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    section = section,
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    media = media,
                    contentAccessStatus = contentAccessStatus,
                    userHasAccess = userHasAccess,
                    renderedSize = renderedSize,
                    push = push,
                    params = params
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BnContent> = this@BnContentJsonAdapter.constructorRef ?:
                    BnContent::class.java.getDeclaredConstructor(BnContentId::class.java, String::class.java,
                    MutableList::class.java, String::class.java, BnMedia::class.java, String::class.java,
                    Boolean::class.javaObjectType, String::class.java, Push::class.java, MutableList::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this@BnContentJsonAdapter.constructorRef = it }
            // newInstance passes the ten fields, then mask0 with bit 8 still set so push gets its
            // default, then null for the marker. The getDeclaredConstructor lookup above must list
            // the parameter types in this same order, or it fails on first use.
            localConstructor.newInstance(
                    id,
                    title ?: throw Util.missingProperty("title", "title", reader),
                    section,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    media,
                    contentAccessStatus,
                    userHasAccess,
                    renderedSize,
                    push,
                    params,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BnContent?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys are written in the options-table order, and nullable fields are passed to their
        // adapters even when null.
        writer.name("id")
        nullableBnContentIdAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("section")
        nullableListOfStringAdapter.toJson(writer, value_.section)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("media")
        nullableBnMediaAdapter.toJson(writer, value_.media)
        writer.name("content_access_status")
        nullableStringAdapter.toJson(writer, value_.contentAccessStatus)
        writer.name("user_has_access")
        nullableBooleanAdapter.toJson(writer, value_.userHasAccess)
        writer.name("rendered_size")
        nullableStringAdapter.toJson(writer, value_.renderedSize)
        writer.name("push")
        nullablePushAdapter.toJson(writer, value_.push)
        writer.name("params")
        nullableListOfBnParamAdapter.toJson(writer, value_.params)
        writer.endObject()
    }
}

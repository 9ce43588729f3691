/*
 * Reads and writes HtmlTag as a JSON object with the keys type, text, entities and textAlignment,
 * using one Moshi adapter per property type. fromJson collects the values into locals and then
 * builds the HtmlTag, through the primary constructor when textAlignment was read and otherwise
 * through Kotlin's default-argument constructor, which is found by reflection and cached in
 * constructorRef. toJson writes the same four keys.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.common.styledText.TextEntity

class HtmlTagJsonAdapter(moshi: Moshi) : JsonAdapter<HtmlTag>() {
    /**
     * The key order here fixes the indexes that selectName returns below: type 0, text 1, entities
     * 2, textAlignment 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "entities",
            "textAlignment")

    private val typeAdapter: JsonAdapter<HtmlTag.Type> =
            moshi.adapter(HtmlTag.Type::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableListOfTextEntityAdapter: JsonAdapter<List<TextEntity>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TextEntity::class.java), emptySet(), "entities")

    private val textAlignmentAdapter: JsonAdapter<StyledText.TextAlignment> =
            moshi.adapter(StyledText.TextAlignment::class.java, emptySet(), "textAlignment")

    /**
     * This caches the default-argument constructor, and volatile lets one thread see a value
     * stored by another. Concurrent first calls may each do the lookup and store it.
     */
    @Volatile
    private var constructorRef: Constructor<HtmlTag>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("HtmlTag").append(')')
    }

    override fun fromJson(reader: JsonReader): HtmlTag {
        // Bit 3 of the mask is cleared once textAlignment has been read; set bits select constructor defaults
        var mask0 = -1
        reader.beginObject()
        var type: HtmlTag.Type? = null
        var text: String? = null
        var entities: List<TextEntity>? = null
        var textAlignment: StyledText.TextAlignment? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options come back as -1 and are skipped with their values, so
                    // extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for type or text throws here, while a key that never
                // appears is caught later by missingProperty.
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                2 -> entities = nullableListOfTextEntityAdapter.fromJson(reader)
                3 -> {
                    textAlignment = textAlignmentAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("textAlignment", "textAlignment", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // This holds only when bit 3 was cleared, so textAlignment was read and the cast cannot
        // fail.
        if (mask0 == 0xfffffff7.toInt()) {
            return HtmlTag(type = type ?: throw Util.missingProperty("type", "type", reader),
                    text = text ?: throw Util.missingProperty("text", "text", reader), entities = entities,
                    textAlignment = textAlignment as StyledText.TextAlignment)
        }
        // Otherwise textAlignment is null and bit 3 stays set, so the reflected constructor uses
        // the declared default; an object with only type and text passes mask -1.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            constructorRef = HtmlTag::class.java.getDeclaredConstructor(HtmlTag.Type::class.java, String::class.java,
                    List::class.java, StyledText.TextAlignment::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        return constructorRef!!.newInstance(type ?: throw Util.missingProperty("type", "type", reader),
                text ?: throw Util.missingProperty("text", "text", reader), entities, textAlignment, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: HtmlTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } 
        // A null entities goes through the nullable adapter, so whether its key appears depends on
        // the writer's serializeNulls setting.
        writer.beginObject() 
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("entities")
        nullableListOfTextEntityAdapter.toJson(writer, value_.entities)
        writer.name("textAlignment")
        textAlignmentAdapter.toJson(writer, value_.textAlignment)
        writer.endObject()
    }
}

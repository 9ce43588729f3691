/*
 * Reads and writes EmbedWidgetVariations as a JSON object with the keys variations and type,
 * passing each value to a list or string adapter that Moshi supplies at construction. fromJson
 * records in mask0 whether type was present. It then calls the plain constructor, or a cached
 * reflective constructor that fills in the default type.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class EmbedWidgetVariationsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EmbedWidgetVariations>() {
    private val options: JsonReader.Options = JsonReader.Options.of("variations", "type")

    private val listOfEmbedWidgetVariationAdapter: JsonAdapter<List<EmbedWidgetVariation>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, EmbedWidgetVariation::class.java),
            emptySet(),
            "variations"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )

    /**
     * fromJson looks this up and stores it on first use when type is absent. It is volatile so
     * that a constructor stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<EmbedWidgetVariations>? = null

    override fun fromJson(reader: JsonReader): EmbedWidgetVariations {
        var variations: List<EmbedWidgetVariation>? = null
        var type: String? = null
        // A set bit tells the synthetic constructor to use that parameter's default, and all bits
        // start set. Bit 1 (value 2) stands for type, the second parameter. variations has no
        // default, so it has no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, so the last occurrence wins.
                    variations = listOfEmbedWidgetVariationAdapter.fromJson(reader)
                    if (variations == null) {
                        throw Util.unexpectedNull("variations", "variations", reader)
                    }
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // Clears bit 1: -1 and -3 gives -3, which marks type as supplied.
                    mask0 = mask0 and -3
                }
                -1 -> {
                    // Names not in options, such as an unknown key, are skipped together with
                    // their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 means type was read, so every argument is known. variations still needs a presence
        // check because it has no default.
        if (mask0 == -3) {
            return EmbedWidgetVariations(
                variations = variations ?: throw Util.missingProperty("variations", "variations", reader),
                type = type as String
            )
        }
        val localConstructor: Constructor<EmbedWidgetVariations> = this.constructorRef ?:
        EmbedWidgetVariations::class.java.getDeclaredConstructor(List::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // mask0 is -1 here and type is null, so the constructor substitutes TYPE. The trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            variations ?: throw Util.missingProperty("variations", "variations", reader),
            type, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: EmbedWidgetVariations?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("variations")
        listOfEmbedWidgetVariationAdapter.toJson(writer, value_.variations)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmbedWidgetVariations)".toString()
}

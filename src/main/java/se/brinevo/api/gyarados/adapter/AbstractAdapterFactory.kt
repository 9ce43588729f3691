/*
 * Decodes JSON objects into subclasses of one base type by reading the object's "type" string and
 * passing the whole object to the Moshi adapter registered under that name. Anything that cannot
 * be matched or decoded becomes a fixed fallback instance. Subclasses supply the base class, the
 * fallback and the name-to-class table, and create builds one adapter per name each time Moshi
 * asks for the base type.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.brinevo.api.MoshiJsonParser
import logging.Log2
import java.lang.reflect.Type

abstract class AbstractAdapterFactory<T>: JsonAdapter.Factory {

    abstract val type: Class<T>
    abstract val unsupportedVariant: T
    abstract val variants: Map<String, Class<out T>>
    private val missingTypeName = "unsupported"

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<T>? {
        // Returns null for other types and for annotated requests, so Moshi tries its other
        // factories.
        if (Types.getRawType(type) != this.type || !annotations.isEmpty()) return null
        val map = variants.map {
            it.key to moshi.adapter(it.value)
        }.toMap()

        return BaseTypeAdapter(map, unsupportedVariant, missingTypeName).nullSafe().lenient()
    }

    /**
     * Picks the variant adapter by the json's "type" field.
     * Non-object json, unknown types and failing variants become [unsupportedVariant].
     */
    class BaseTypeAdapter<T>(
            private val adapterMap: Map<String, JsonAdapter<out T>>,
            private val unsupportedVariant: T,
            private val missingTypeName: String
    ) : JsonAdapter<T>() {

        override fun fromJson(reader: JsonReader): T? {
            // The whole value is read first, so the reader moves past this element even when the
            // fallback is returned.
            val json = reader.readJsonValue() as? Map<*, *> ?: return unsupportedVariant
            // A missing or non-string "type", such as a number, becomes "unsupported", which has
            // no entry in the shown tables and so yields the fallback.
            val type = json["type"] as? String ?: missingTypeName

            return try {
                adapterMap[type]?.fromJsonValue(json)
            } catch (e: Throwable) {
                unsupportedVariant
            } ?: unsupportedVariant
        }

        override fun toJson(writer: JsonWriter, value: T?) {
            value?.run {
                try {
                    writer.jsonValue(MoshiJsonParser.moshi.adapter<T>(this::class.java, emptySet()).toJsonValue(this))
                } catch (e: Throwable) {
                    if (Log2.tree.treeCount() > 0) {
                        Log2.tree.error(null, "ToJson ERROR $e")
                    }
                }
            } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }
}

/*
 * Converts ContentTrackingEvent to and from a JSON object with the string keys category, label,
 * action and id, using one shared string adapter for all four. fromJson collects values in any key
 * order. It uses the primary constructor when id was supplied, and otherwise the reflective
 * default-argument constructor, so the class generates a random id. toJson writes every field
 * including the id, so a serialized event reads back with the same id.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ContentTrackingEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentTrackingEvent>() {
    /**
     * selectName returns positions in this list: 0 for category through 3 for id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "category",
        "label",
        "action",
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "category")

    @Volatile
    private var constructorRef: Constructor<ContentTrackingEvent>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ContentTrackingEvent").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentTrackingEvent {
        var category: String? = null
        var label: String? = null
        var action: String? = null
        var id: String? = null
        reader.beginObject()
        // Cleared bits mark parameters that were present in the JSON; set bits use the defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null value for any key throws immediately, while an absent key only fails
                    // after the whole object is read.
                    category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
                            "category", reader)
                }
                1 -> {
                    label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                            "label", reader)
                }
                2 -> {
                    action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
                            "action", reader)
                }
                3 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    // Clears bit 3 (value 8), so -1 becomes -9, marking id as supplied.
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The cast holds because the mask is -9 only after the id branch stored a non-null string.
        if (mask == 0xfffffff7.toInt()) {
            return ContentTrackingEvent(
                category = category ?: throw Util.missingProperty("category", "category", reader),
                label = label ?: throw Util.missingProperty("label", "label", reader),
                action = action ?: throw Util.missingProperty("action", "action", reader),
                id = id as String
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            ContentTrackingEvent::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // With id absent, id is null and bit 3 stays set, so the constructor substitutes a new
            // UUID; the final null is the marker argument.
            return localConstructor.newInstance(
                category ?: throw Util.missingProperty("category", "category", reader),
                label ?: throw Util.missingProperty("label", "label", reader),
                action ?: throw Util.missingProperty("action", "action", reader),
                id,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContentTrackingEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("id")
        // Writing the id, including a generated one, keeps it the same across a write and a later
        // read.
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}

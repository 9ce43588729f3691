/*
 * Converts between JSON objects and Authors. fromJson walks the object's names through the options
 * table and hands each value to the adapter looked up for that field, while a bit mask records
 * which optional fields appeared. After the loop it calls the Authors constructor directly when
 * both type and tracking were present. Otherwise it uses Kotlin's default-argument constructor,
 * found by reflection and cached in constructorRef. toJson writes the three fields in a fixed
 * order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

class AuthorsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Authors>() {
    /**
     * Indices match the when branches in fromJson: 0 is items, 1 is type and 2 is tracking, and
     * any other name selects -1.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("items", "type", "tracking")

    private val listOfAuthorAdapter: JsonAdapter<List<Author>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Author::class.java), emptySet(), "items")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<Authors>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter").append('(').append("Authors").append(')')
    }

    override fun fromJson(reader: JsonReader): Authors {
        var items: List<Author>? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        // Starts with every bit set. Bit 1 is cleared when type is read and bit 2 when tracking is
        // read, even if the JSON value is null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items =
                        listOfAuthorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 means bits 1 and 2 are both cleared. For {"items":[],"type":"x"} the mask
        // ends as 0xfffffffd, so the else branch runs, and its still-set bit 2 tells the
        // constructor to use the declared default for tracking.
        if (mask == 0xfffffff9.toInt()) {
            return Authors(
                items ?: throw Util.missingProperty("items", "items", reader),
                type,
                tracking
            )
        } else {
            val localConstructor = constructorRef ?:
                    Authors::class.java.getDeclaredConstructor(List::class.java,
                    String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .apply {
                                constructorRef = this
                            }
            return localConstructor.newInstance(
                items ?: throw Util.missingProperty("items", "items", reader),
                type,
                tracking,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Authors?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfAuthorAdapter.toJson(writer, value.items)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value.tracking)
        writer.endObject()
    }
}

/*
 * Converts ArticleBody objects to and from JSON objects with the keys items, type and tracking.
 * fromJson reads the keys into locals, records in a bit mask which defaulted parameters appeared,
 * then builds the object directly or through a cached defaults constructor. toJson writes the
 * three properties back under the same names.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking

internal class ArticleBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "type", "tracking")

    /**
     * Element decoding is left to whichever adapter Moshi resolves for ArticleBodyItem.
     */
    private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java), emptySet(), "items")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking> = moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    @Volatile
    private var constructorRef: Constructor<ArticleBody>? = null

    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter")
            append('(')
            append("ArticleBody")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ArticleBody {
        var items: List<ArticleBodyItem>? = null
        var type: String? = null
        var tracking: ContentTracking? = null

        // Bit 1 stands for type and bit 2 for tracking. Bit 0 (items) stays set because items has
        // no default and is checked separately.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for items fails here; an absent items key fails at construction
                    // below.
                    items = listOfArticleBodyItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }

                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 records that type was given, even as null, so the explicit
                    // value replaces the default.
                    mask = mask and 0x00000002.inv()
                }

                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared (2 + 4 = 6), meaning both type and tracking appeared,
        // so the plain constructor can be used.
        if (mask == -7) {
            return ArticleBody(
                items = items ?: throw Util.missingProperty("items", "items", reader),
                type = type,
                tracking = tracking,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
            (ArticleBody::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                ContentTracking::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            ).also { constructorRef = it }
            // Passes the mask so each parameter whose bit is still set takes its declared default;
            // the final null fills the marker parameter.
            return localConstructor.newInstance(
                items ?: throw Util.missingProperty("items", "items", reader),
                type,
                tracking,
                mask,
                null
            )
        }
    }

    /**
     * Writes all three keys in order; a null value_ is rejected, so callers needing nulls must
     * wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: ArticleBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfArticleBodyItemAdapter.toJson(writer, value_.items)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}

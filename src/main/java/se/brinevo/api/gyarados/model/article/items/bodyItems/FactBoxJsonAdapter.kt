/*
 * Converts FactBox to and from a JSON object with headline, items and type keys. fromJson walks
 * the keys through the options table and uses mask0 to record whether type appeared. If it did,
 * fromJson builds the result with the ordinary constructor; otherwise it uses a cached reflective
 * constructor that applies the type default. toJson always writes the three fields in declaration
 * order.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FactBoxJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FactBox>() {
    private val options: JsonReader.Options = JsonReader.Options.of("headline", "items", "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "headline"
    )

    private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java),
            emptySet(),
            "items"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )

    /**
     * fromJson looks this up lazily the first time type is absent, then reuses it; it is volatile
     * so other threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<FactBox>? = null

    override fun fromJson(reader: JsonReader): FactBox {
        var headline: String? = null
        var items: List<ArticleBodyItem>? = null
        var type: String? = null
        // Bit 2 (value 4) stands for type, the third constructor parameter. headline and items
        // have no defaults and therefore no bits.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing headline and an explicit JSON null both leave headline null, which is
                // allowed, so no check follows.
                0 -> headline = nullableStringAdapter.fromJson(reader)
                1 -> {
                    // Each element is decoded by whatever adapter Moshi holds for ArticleBodyItem.
                    // A null list is rejected, but an empty list is accepted.
                    items = listOfArticleBodyItemAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // -1 and -5 gives -5, clearing bit 2 to mark type as present.
                    mask0 = mask0 and -5
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -5 means type was supplied, so the public constructor can take every value directly.
        if (mask0 == -5) {
            return FactBox(
                headline = headline,
                items = items ?: throw Util.missingProperty("items", "items", reader),
                type = type as String
            )
        }
        val localConstructor: Constructor<FactBox> = this.constructorRef ?:
        FactBox::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // Reached with mask0 at -1 and type null, so the constructor's mask makes it use TYPE; the
        // final null is the marker argument.
        return localConstructor.newInstance(
            headline,
            items ?: throw Util.missingProperty("items", "items", reader),
            type, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: FactBox?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headline")
        // headline is passed even when null. Whether the key then appears depends on the writer's
        // null handling.
        nullableStringAdapter.toJson(writer, value_.headline)
        writer.name("items")
        listOfArticleBodyItemAdapter.toJson(writer, value_.items)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FactBox)".toString()
}

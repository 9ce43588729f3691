/*
 * Converts StandardArticle to and from a JSON object of seven keys, all required and non-null.
 * fromJson walks the object once. It sends each known key, by its index in options, to a typed
 * adapter and skips the rest, then checks after endObject that every key appeared before calling
 * the constructor. The adapters are fetched from the given Moshi once, at construction, and
 * reused: the three string keys share one adapter and the two flags share another. toJson writes
 * the seven keys in the same order as options.
 */
package se.brinevo.api.gyarados.model.article

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

class StandardArticleJsonAdapter(moshi: Moshi) : JsonAdapter<StandardArticle>() {
    /**
     * The when in fromJson depends on these positions: linkUrl 0, headline 1, settings 2, items 3,
     * isLongreadNative 4, isPremium 5, type 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("linkUrl", "headline", "settings", "items", "isLongreadNative", "isPremium", "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "linkUrl")
    private val standardSettingsAdapter: JsonAdapter<StandardSettings> = moshi.adapter(StandardSettings::class.java, emptySet(), "settings")
    /**
     * Built from a parameterized List<ArticleItem> type, so each element is read and written
     * through the ArticleItem adapter that Moshi supplies.
     */
    private val listOfArticleItemAdapter: JsonAdapter<List<ArticleItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ArticleItem::class.java),
        emptySet(),
        "items"
    )
    /**
     * Serves both isLongreadNative and isPremium; the name passed here is just the first field
     * that uses it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isLongreadNative")

    override fun fromJson(reader: JsonReader): StandardArticle {
        var linkUrl: String? = null
        var headline: String? = null
        var settings: StandardSettings? = null
        var items: List<ArticleItem>? = null
        // The flags are kept in nullable locals so that a missing flag can be told apart from
        // false.
        var isLongreadNative: Boolean? = null
        var isPremium: Boolean? = null
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its last value. A JSON null for any key throws unexpectedNull
            // at once, for example {"isPremium": null}.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    linkUrl = stringAdapter.fromJson(reader)
                    if (linkUrl == null) {
                        throw Util.unexpectedNull("linkUrl", "linkUrl", reader)
                    }
                }
                1 -> {
                    headline = stringAdapter.fromJson(reader)
                    if (headline == null) {
                        throw Util.unexpectedNull("headline", "headline", reader)
                    }
                }
                2 -> {
                    settings = standardSettingsAdapter.fromJson(reader)
                    if (settings == null) {
                        throw Util.unexpectedNull("settings", "settings", reader)
                    }
                }
                3 -> {
                    items = listOfArticleItemAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                }
                4 -> {
                    isLongreadNative = booleanAdapter.fromJson(reader)
                    if (isLongreadNative == null) {
                        throw Util.unexpectedNull("isLongreadNative", "isLongreadNative", reader)
                    }
                }
                5 -> {
                    isPremium = booleanAdapter.fromJson(reader)
                    if (isPremium == null) {
                        throw Util.unexpectedNull("isPremium", "isPremium", reader)
                    }
                }
                // Follows the same rule as the branches above, written with the elvis operator.
                6 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
            }
        }
        reader.endObject()
        // Absent keys are found only here and are checked in options order, so an object missing
        // both settings and type reports settings first.
        if (linkUrl == null) {
            throw Util.missingProperty("linkUrl", "linkUrl", reader)
        }
        if (headline == null) {
            throw Util.missingProperty("headline", "headline", reader)
        }
        if (settings == null) {
            throw Util.missingProperty("settings", "settings", reader)
        }
        if (items == null) {
            throw Util.missingProperty("items", "items", reader)
        }
        if (isLongreadNative == null) {
            throw Util.missingProperty("isLongreadNative", "isLongreadNative", reader)
        }
        if (isPremium == null) {
            throw Util.missingProperty("isPremium", "isPremium", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        // By this point every local has passed its null check, so Kotlin smart casts let each one
        // go straight to a non-null constructor parameter.
        return StandardArticle(linkUrl, headline, settings, items, isLongreadNative, isPremium, type)
    }

    override fun toJson(writer: JsonWriter, value_: StandardArticle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("headline")
        stringAdapter.toJson(writer, value_.headline)
        writer.name("settings")
        standardSettingsAdapter.toJson(writer, value_.settings)
        writer.name("items")
        listOfArticleItemAdapter.toJson(writer, value_.items)
        writer.name("isLongreadNative")
        booleanAdapter.toJson(writer, value_.isLongreadNative)
        writer.name("isPremium")
        booleanAdapter.toJson(writer, value_.isPremium)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(StandardArticle)"
    }
}

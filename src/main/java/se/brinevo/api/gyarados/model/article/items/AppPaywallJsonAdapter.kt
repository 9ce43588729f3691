/*
 * Reads and writes AppPaywall JSON by matching each key to a field adapter obtained from Moshi.
 * fromJson collects values into locals and uses a bitmask to record which defaulted constructor
 * parameters were present. It then builds the object either through the plain constructor or
 * through a cached reflective constructor that applies Kotlin defaults for absent fields. toJson
 * writes all five keys in a fixed order.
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
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

internal class AppPaywallJsonAdapter(moshi: Moshi) : JsonAdapter<AppPaywall>() {
    /**
     * The key order here fixes the indexes selectName returns in fromJson: 0 for items through 4
     * for tracking.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "linkUrl", "settings", "type", "tracking")

    private val listOfArticleItemAdapter: JsonAdapter<List<ArticleItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, ArticleItem::class.java), emptySet(), "items")

    /**
     * Serves both linkUrl and type, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "linkUrl")

    private val nullableStandardSettingsAdapter: JsonAdapter<StandardSettings?> = moshi.adapter(StandardSettings::class.java, emptySet(), "standardSettings")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> = moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    /**
     * Caches AppPaywall's defaults-aware constructor; volatile makes one thread's write visible to
     * others, though concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<AppPaywall>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AppPaywall").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): AppPaywall {
        // Cleared bits mark parameters read from JSON; set bits fall back to constructor defaults
        var booleanMask = -1
        var items: List<ArticleItem>? = null
        var linkUrl: String? = null
        var standardSettings: StandardSettings? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their value; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // items has no default, so an explicit JSON null fails here while reading.
                    items = listOfArticleItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }
                1 -> {
                    linkUrl = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1, the linkUrl parameter position; an explicit JSON null is kept
                    // as null rather than replaced by the empty-string default.
                    booleanMask = booleanMask and 0xfffffffd.toInt()
                }
                2 -> {
                    // settings has no default, so its bit is never cleared and a missing key
                    // simply leaves null.
                    standardSettings = nullableStandardSettingsAdapter.fromJson(reader)
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Bit 3 marks type; the next case clears bit 4 for tracking.
                    booleanMask = booleanMask and 0xfffffff7.toInt()
                }
                4 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    booleanMask = booleanMask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // -27 is -1 with bits 1, 3 and 4 cleared (-1 - 2 - 8 - 16), so every defaulted field was
        // present and the plain constructor suffices. Example: JSON with only items and type gives
        // -1 - 8 = -9, and the reflective path then fills linkUrl with "" and tracking with null.
        if (booleanMask == -27) {
            return AppPaywall(
                items = items ?: throw Util.missingProperty("items", "items", reader),
                linkUrl = linkUrl,
                standardSettings = standardSettings,
                type = type,
                tracking = tracking
            )
        }

        // This constructor takes the five fields, then the mask and a marker; each set bit makes
        // it substitute that parameter's declared default.
        val constructor: Constructor<AppPaywall> = this.constructorRef
            ?: AppPaywall::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                StandardSettings::class.java,
                String::class.java,
                ContentTracking::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // A missing items key fails on both paths, because items has no default to fall back on.
        return constructor.newInstance(
            items ?: throw Util.missingProperty("items", "items", reader),
            linkUrl,
            standardSettings,
            type,
            tracking,
            booleanMask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppPaywall?) {
        // Null objects are refused; wrapping this adapter with nullSafe() handles them instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key in declaration order, with standardSettings under the "settings" key;
        // whether null values appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("items")
        listOfArticleItemAdapter.toJson(writer, value_.items)
        writer.name("linkUrl")
        nullableStringAdapter.toJson(writer, value_.linkUrl)
        writer.name("settings")
        nullableStandardSettingsAdapter.toJson(writer, value_.standardSettings)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}

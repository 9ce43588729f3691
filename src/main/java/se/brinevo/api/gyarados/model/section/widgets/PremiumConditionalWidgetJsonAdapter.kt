/*
 * Converts PremiumConditionalWidget to and from a JSON object with the keys
 * widgetForNonSubscribers, widgetForSubscribers, tracking and layoutConfig. fromJson matches each
 * key against the options table and hands the value to the adapter for its type. It also records
 * in a bit mask which defaulted parameters were read. When a defaulted value was absent, the
 * object is built through Kotlin's synthetic default constructor, which is looked up by reflection
 * once and cached in constructorRef. toJson writes the four keys back in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget

class PremiumConditionalWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumConditionalWidget>() {
    /**
     * Volatile so a constructor found on one thread is visible to others; concurrent first calls
     * may each do the lookup and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PremiumConditionalWidget>? = null

    /**
     * The position of each name is the branch number selectName returns in fromJson, so reordering
     * these names changes which field each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "widgetForNonSubscribers",
        "widgetForSubscribers",
        "tracking",
        "layoutConfig"
    )
    private val nullableColumnWidgetAdapter: JsonAdapter<ColumnWidget?> =
        MoshiAdapters.classAdapter(moshi, ColumnWidget::class.java, "itemForNonSubscribers", "adapter(...)")
    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        MoshiAdapters.classAdapter(moshi, ContentTracking::class.java, "tracking", "adapter(...)")
    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
        MoshiAdapters.classAdapter(moshi, LayoutConfig::class.java, "layoutConfig", "adapter(...)")

    override fun fromJson(reader: JsonReader): PremiumConditionalWidget {
        // Bits of defaulted parameters that were absent stay set
        var mask = -1
        var itemForNonSubscribers: ColumnWidget? = null
        var itemForSubscribers: ColumnWidget? = null
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The two widget keys clear no mask bit; whatever was read, or null if the key
                // never appeared, goes straight to the constructor.
                0 -> itemForNonSubscribers = nullableColumnWidgetAdapter.fromJson(reader)
                1 -> itemForSubscribers = nullableColumnWidgetAdapter.fromJson(reader)
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 4 and 8 cleared is -13, meaning both tracking and layoutConfig were
        // present, so the plain constructor can take every value as read.
        if (mask == -13) {
            return PremiumConditionalWidget(
                itemForNonSubscribers,
                itemForSubscribers,
                tracking,
                layoutConfig
            )
        }
        // The synthetic constructor takes the four values plus the mask and a marker slot, and
        // Kotlin substitutes the declared default for each bit still set; e.g. mask -5 (only
        // tracking read) makes layoutConfig fall back to its default.
        val localConstructor: Constructor<PremiumConditionalWidget> = this.constructorRef
            ?: PremiumConditionalWidget::class.java.getDeclaredConstructor(
                ColumnWidget::class.java,
                ColumnWidget::class.java,
                ContentTracking::class.java,
                LayoutConfig::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            itemForNonSubscribers,
            itemForSubscribers,
            tracking,
            layoutConfig,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PremiumConditionalWidget?) {
        if (value_ == null) {
            // Null is rejected rather than written as JSON null; callers that need null output
            // must wrap this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            // Every key is written even when its value is null, so the output always carries all
            // four names.
            writer.name("widgetForNonSubscribers")
            nullableColumnWidgetAdapter.toJson(writer, value_.itemForNonSubscribers)
            writer.name("widgetForSubscribers")
            nullableColumnWidgetAdapter.toJson(writer, value_.itemForSubscribers)
            writer.name("tracking")
            nullableContentTrackingAdapter.toJson(writer, value_.tracking)
            writer.name("layoutConfig")
            nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 46 matches the character count of the label string.
        return BuilderUtil.buildString("GeneratedJsonAdapter(PremiumConditionalWidget)", 46, "toString(...)")
    }
}

/*
 * Reads and writes RotatorWidget as a JSON object with the keys widgets, items-type, tracking and
 * layoutConfig. fromJson requires widgets and lets the other three fall back to the data class
 * defaults when absent, recording in a bit mask which defaulted ones it read. It calls the
 * ordinary constructor when all of them were read, and the reflective default constructor
 * otherwise. toJson emits all four keys in the same fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking

class RotatorWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<RotatorWidget>() {
    /**
     * Cached after the first reflective lookup; volatile so a reference stored by one thread is
     * visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<RotatorWidget>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "widgets",
        "items-type",
        "tracking",
        "layoutConfig"
    )
    /**
     * Built for the parameterized List<LinkedImageWidget> type so that list elements are decoded
     * as LinkedImageWidget.
     */
    private val listOfLinkedImageWidgetAdapter: JsonAdapter<List<LinkedImageWidget>> =
        ParameterizedMoshiAdapters.parameterizedAdapter(
            moshi,
            Types.newParameterizedType(
                List::class.java,
                LinkedImageWidget::class.java
            ),
            "widgets",
            "adapter(...)"
        )
    private val stringAdapter: JsonAdapter<String> =
        MoshiAdapters.classAdapter(moshi, String::class.java, "itemsType", "adapter(...)")
    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        MoshiAdapters.classAdapter(moshi, ContentTracking::class.java, "tracking", "adapter(...)")
    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
        MoshiAdapters.classAdapter(moshi, LayoutConfig::class.java, "layoutConfig", "adapter(...)")

    override fun fromJson(reader: JsonReader): RotatorWidget {
        // Bits of defaulted parameters that were absent stay set
        var mask = -1
        var widgets: List<LinkedImageWidget>? = null
        var itemsType: String? = null
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // widgets clears no mask bit because it has no default; an explicit JSON null
                // fails here, while a missing key fails later with missingProperty.
                0 -> widgets = listOfLinkedImageWidgetAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("widgets", "widgets", reader)
                1 -> {
                    // An explicit null for items-type raises an error instead of selecting the
                    // regular default; only a missing key gets the default.
                    itemsType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("itemsType", "items-type", reader)
                    mask = mask and 2.inv()
                }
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
        // -1 with bits 2, 4 and 8 cleared is -15. That value is reached only when items-type,
        // tracking and layoutConfig all appeared, which also guarantees itemsType is non-null for
        // the cast.
        if (mask == -15) {
            return RotatorWidget(
                widgets = widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
                itemsType = itemsType as String,
                tracking = tracking,
                layoutConfig = layoutConfig
            )
        }
        // These parameter types must match the synthetic constructor exactly: the four properties,
        // then the Int mask and the marker type.
        val localConstructor: Constructor<RotatorWidget> = this.constructorRef
            ?: RotatorWidget::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                ContentTracking::class.java,
                LayoutConfig::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: a body holding only widgets leaves the mask at -1, so Kotlin replaces the null
        // itemsType with regular and gives tracking and layoutConfig their null defaults.
        return localConstructor.newInstance(
            widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
            itemsType,
            tracking,
            layoutConfig,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RotatorWidget?) {
        if (value_ == null) {
            // Null values are refused; wrapping with nullSafe is what allows JSON null to be
            // written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("widgets")
            listOfLinkedImageWidgetAdapter.toJson(writer, value_.widgets)
            writer.name("items-type")
            stringAdapter.toJson(writer, value_.itemsType)
            writer.name("tracking")
            nullableContentTrackingAdapter.toJson(writer, value_.tracking)
            writer.name("layoutConfig")
            nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 35 matches the character count of the label string.
        return BuilderUtil.buildString("GeneratedJsonAdapter(RotatorWidget)", 35, "toString(...)")
    }
}

/*
 * Converts DynamicContentWidget to and from JSON with Moshi. Reading loops over the object's keys
 * and delegates each value to a child adapter. It tracks in a bitmask which of the two defaulted
 * fields appeared. The direct constructor is used when both did; otherwise the Kotlin defaults
 * constructor is looked up by reflection and cached. Writing always emits source, tracking and
 * layoutConfig in that order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking

/**
 * [JsonAdapter] for [DynamicContentWidget].
 */
@Suppress("RedundantVisibilityModifier")
internal class DynamicContentWidgetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicContentWidget>() {
    /**
     * Indexes 0 source, 1 tracking and 2 layoutConfig must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("source",
            "tracking",
            "layoutConfig")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "source")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
            moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

    /**
     * Holds the reflected defaults constructor after first use; volatile so other threads see the
     * stored value.
     */
    @Volatile
    private var constructorRef: Constructor<DynamicContentWidget>? = null

    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(DynamicContentWidget)") }

    override fun fromJson(reader: JsonReader): DynamicContentWidget {
        var source: String? = null
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        // Bit 1 (0x2) marks tracking and bit 2 (0x4) marks layoutConfig. Each bit is cleared once
        // its key is read, null values included.
        var mask0 = -1
        reader.run {
          beginObject()
          while (hasNext()) {
            when (selectName(options)) {
              0 -> {
                source = stringAdapter.fromJson(this)
                // A null source throws at once, while an absent source throws after the loop.
                if (source == null) {
                  throw unexpectedNull("source", "source", this)
                }
              }
              1 -> {
                tracking = nullableContentTrackingAdapter.fromJson(this)
                mask0 = mask0 and 0x2.inv()
              }
              2 -> {
                layoutConfig = nullableLayoutConfigAdapter.fromJson(this)
                mask0 = mask0 and 0x4.inv()
              }
              -1 -> {
                // Unknown name, skip it.
                skipName()
                skipValue()
              }
            }
          }
          endObject()
        }
        // -7 is -1 with bits 1 and 2 cleared, meaning tracking and layoutConfig were both present.
        if (mask0 == -7) {
          // All parameters with defaults are set, invoke the constructor directly
          return DynamicContentWidget(
              source = source ?: throw missingProperty("source", "source", reader),
              tracking = tracking,
              layoutConfig = layoutConfig
          )
        } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<DynamicContentWidget> =
              this.constructorRef ?:
              DynamicContentWidget::class.java.getDeclaredConstructor(
                  String::class.java,
                  ContentTracking::class.java,
                  LayoutConfig::class.java,
                  Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // A set bit asks the defaults constructor to use that parameter's default. With only
          // layoutConfig present, mask0 is -5 and bit 1 stays set, so tracking defaults to null.
          // The final null fills the marker slot, and a missing source still throws before the
          // call.
          return localConstructor.newInstance(
              source ?: throw missingProperty("source", "source", reader),
              tracking,
              layoutConfig,
              mask0,
              null
          )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DynamicContentWidget?) {
        // Null input throws instead of writing JSON null; nullSafe() wraps the adapter to permit
        // it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("source")
            stringAdapter.toJson(this, value_.source)
            name("tracking")
            nullableContentTrackingAdapter.toJson(this, value_.tracking)
            name("layoutConfig")
            nullableLayoutConfigAdapter.toJson(this, value_.layoutConfig)
            endObject()
        }
    }
}

/*
 * Converts BreakingNewsWidget to and from JSON with Moshi. Reading walks the object's keys and
 * hands each value to a per-field child adapter. It also records in a bitmask which defaulted
 * fields were present. It then calls the normal constructor when both were present, and otherwise
 * the Kotlin defaults constructor found by reflection. Writing emits all four keys in a fixed
 * order. The child adapters and the cached constructor are built once per adapter instance and
 * shared by every call.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row

/**
 * [JsonAdapter] for [BreakingNewsWidget].
 */
@Suppress("RedundantVisibilityModifier")
internal class BreakingNewsWidgetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BreakingNewsWidget>() {
    /**
     * The key order fixes the indexes selectName returns (0 isRotating, 1 rows, 2 tracking, 3
     * layoutConfig), which must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isRotating",
            "rows",
            "tracking",
            "layoutConfig")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "rotating")

    private val listOfRowAdapter: JsonAdapter<List<Row>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Row::class.java), emptySet(),
            "rows")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
            moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

    /**
     * Cached after the first reflective lookup and volatile so a constructor stored by one thread
     * is visible to others; a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BreakingNewsWidget>? = null

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(BreakingNewsWidget)") }

    override fun fromJson(reader: JsonReader): BreakingNewsWidget {
        var rotating: Boolean? = null
        var rows: List<Row>? = null
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        // All bits start set. Bit 2 (0x4) is cleared when tracking is read and bit 3 (0x8) when
        // layoutConfig is read, even if the value read is null.
        var mask0 = -1
        reader.run {
          beginObject()
          while (hasNext()) {
            when (selectName(options)) {
              0 -> {
                rotating = booleanAdapter.fromJson(this)
                // A key that is present with a null value fails here, while an absent key is
                // caught only after the loop by missingProperty.
                if (rotating == null) {
                  throw unexpectedNull("rotating", "isRotating", this)
                }
              }
              1 -> {
                rows = listOfRowAdapter.fromJson(this)
                if (rows == null) {
                  throw unexpectedNull("rows", "rows", this)
                }
              }
              2 -> {
                tracking = nullableContentTrackingAdapter.fromJson(this)
                mask0 = mask0 and 0x4.inv()
              }
              3 -> {
                layoutConfig = nullableLayoutConfigAdapter.fromJson(this)
                mask0 = mask0 and 0x8.inv()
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
        // -13 is -1 with bits 2 and 3 cleared, so both defaulted fields appeared in the JSON and
        // no default has to be applied.
        if (mask0 == -13) {
          // All parameters with defaults are set, invoke the constructor directly
          return BreakingNewsWidget(
              rotating = rotating ?: throw missingProperty("rotating", "isRotating", reader),
              rows = rows ?: throw missingProperty("rows", "rows", reader),
              tracking = tracking,
              layoutConfig = layoutConfig
          )
        } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<BreakingNewsWidget> =
              this.constructorRef ?:
              BreakingNewsWidget::class.java.getDeclaredConstructor(
                  java.lang.Boolean.TYPE,
                  List::class.java,
                  ContentTracking::class.java,
                  LayoutConfig::class.java,
                  Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // The mask tells the defaults constructor which parameters to fill from their declared
          // defaults. For example, with only tracking present mask0 is -5, which leaves bit 3 set,
          // so layoutConfig takes its default of null. The trailing null fills the marker
          // parameter.
          return localConstructor.newInstance(
              rotating ?: throw missingProperty("rotating", "isRotating", reader),
              rows ?: throw missingProperty("rows", "rows", reader),
              tracking,
              layoutConfig,
              mask0,
              null
          )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BreakingNewsWidget?) {
        if (value_ == null) {
            // Null input is rejected rather than written as JSON null; wrapping this adapter with
            // nullSafe() handles that case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("isRotating")
            booleanAdapter.toJson(this, value_.rotating)
            name("rows")
            listOfRowAdapter.toJson(this, value_.rows)
            name("tracking")
            nullableContentTrackingAdapter.toJson(this, value_.tracking)
            name("layoutConfig")
            nullableLayoutConfigAdapter.toJson(this, value_.layoutConfig)
            endObject()
        }
    }
}

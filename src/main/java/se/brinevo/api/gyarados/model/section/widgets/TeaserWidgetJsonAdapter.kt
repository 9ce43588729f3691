/*
 * Converts TeaserWidget to and from JSON with Moshi. fromJson walks the object once and hands each
 * known key to a child adapter built in the constructor, skipping unknown keys. It then builds the
 * widget in one of two ways: by a direct call, or, when a defaulted key was absent, through a
 * cached reflective constructor that takes a bit mask. toJson writes the four keys back in a fixed
 * order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

/**
 * JSON Adapter for TeaserWidget.
 */
internal class TeaserWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<TeaserWidget>() {

  /**
   * Key order sets the index that selectName returns: rows is 0, tracking 1, vignette 2 and
   * layoutConfig 3. The when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "rows",
    "tracking",
    "vignette",
    "layoutConfig"
  )

  private val listOfRowAdapter: JsonAdapter<List<Row>> = moshi.adapter(
    Types.newParameterizedType(List::class.java, Row::class.java), emptySet(), "rows"
  )

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
    moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  private val nullableVignetteAdapter: JsonAdapter<Vignette?> =
    moshi.adapter(Vignette::class.java, emptySet(), "vignette")

  private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
    moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

  /**
   * Looked up on first need and reused after that. Concurrent first calls may each look it up, and
   * the last write stays.
   */
  @Volatile private var constructorRef: Constructor<TeaserWidget>? = null

  override fun fromJson(reader: JsonReader): TeaserWidget {
    reader.beginObject()

    var rows: List<Row>? = null
    var tracking: ContentTracking? = null
    var vignette: Vignette? = null
    var layoutConfig: LayoutConfig? = null
    // A set bit tells the synthetic constructor to use that parameter's default.
    var mask = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for rows throws here. A missing rows key throws later, while the constructor
        // arguments are built. A repeated key keeps its last value.
        0 -> rows = listOfRowAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows", reader)
        1 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        // Vignette clears no mask bit, so whether it is present never changes which constructor is
        // used.
        2 ->
          vignette = nullableVignetteAdapter.fromJson(reader)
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
    // -11 is -1 with bits 2 (tracking) and 8 (layoutConfig) cleared, so this direct path runs only
    // when both keys appeared. For example, with only tracking present the mask is -3 and control
    // falls through to the reflective path.
    if (mask == -11) {
      return TeaserWidget(
        rows ?: throw Util.missingProperty("rows", "rows", reader),
        tracking,
        vignette,
        layoutConfig
      )
    }
    // The parameter list is the four properties, then an int mask and a marker type; the marker is
    // passed as null below.
    val constructorRef = this.constructorRef ?: TeaserWidget::class.java.getDeclaredConstructor(
      List::class.java, ContentTracking::class.java, Vignette::class.java, LayoutConfig::class.java,
      Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also { this.constructorRef = it }
    return constructorRef.newInstance(
      rows ?: throw Util.missingProperty("rows", "rows", reader),
      tracking,
      vignette,
      layoutConfig,
      mask,
      null
    )
  }

  /**
   * Writes every key in options order, handing null values to the child adapters as they are. A
   * null widget is rejected rather than written.
   */
  override fun toJson(writer: JsonWriter, value_: TeaserWidget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("rows")
    listOfRowAdapter.toJson(writer, value_.rows)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.name("vignette")
    nullableVignetteAdapter.toJson(writer, value_.vignette)
    writer.name("layoutConfig")
    nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
    writer.endObject()
  }

  /**
   * Capacity 34 is the exact length: 21 characters of prefix, 12 of name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("TeaserWidget").append(')')
  }
}

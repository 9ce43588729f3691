/*
 * Moshi adapter for WebTvTeaser. fromJson reads items, tracking and layoutConfig into locals and
 * records in a bit mask which defaulted keys were seen. When both were present it builds the
 * widget directly; otherwise it uses a reflectively found constructor cached in constructorRef,
 * which fills the absent ones with defaults. toJson writes the three keys in order and hands each
 * value to its child adapter.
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

/**
 * JSON Adapter for WebTvTeaser.
 */
internal class WebTvTeaserJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvTeaser>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
    "items",
    "tracking",
    "layoutConfig"
  )

  /**
   * The parameterised List type makes Moshi supply a list adapter that reads each element with its
   * WebTvTeaserItem adapter.
   */
  private val listOfWebTvTeaserItemAdapter: JsonAdapter<List<WebTvTeaserItem>> = moshi.adapter(
    Types.newParameterizedType(List::class.java, WebTvTeaserItem::class.java), emptySet(), "items"
  )

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
    moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
    moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

  /**
   * Shared across calls and threads. It stays null until the first object lacking tracking or
   * layoutConfig is read.
   */
  @Volatile private var constructorRef: Constructor<WebTvTeaser>? = null

  override fun fromJson(reader: JsonReader): WebTvTeaser {
    reader.beginObject()

    var items: List<WebTvTeaserItem>? = null
    var tracking: ContentTracking? = null
    var layoutConfig: LayoutConfig? = null
    // A set bit tells the synthetic constructor to use that parameter's default.
    var mask = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here. An absent items key is caught only when the widget is built.
        0 -> items = listOfWebTvTeaserItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
        1 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          // Clearing bit 2 marks tracking as supplied, even when its JSON value was null, so the
          // default is not applied.
          mask = mask and 2.inv()
        }
        2 -> {
          layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -7 is -1 with bits 2 and 4 cleared. For example, with only layoutConfig present the mask is
    // -5, the reflective path runs, and tracking takes its default.
    if (mask == -7) {
      return WebTvTeaser(
        items ?: throw Util.missingProperty("items", "items", reader),
        tracking,
        layoutConfig
      )
    }
    val constructorRef = this.constructorRef ?: WebTvTeaser::class.java.getDeclaredConstructor(
      List::class.java, ContentTracking::class.java, LayoutConfig::class.java,
      Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also { this.constructorRef = it }
    // The mask keeps set bits for the keys that were absent. The trailing null fills the marker
    // parameter.
    return constructorRef.newInstance(
      items ?: throw Util.missingProperty("items", "items", reader),
      tracking, layoutConfig, mask, null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebTvTeaser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("items")
    listOfWebTvTeaserItemAdapter.toJson(writer, value_.items)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.name("layoutConfig")
    nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
    writer.endObject()
  }

  /**
   * 33 is the exact length: 21 + 11 + 1.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("WebTvTeaser").append(')')
  }
}

/*
 * Converts PageListWidget to and from JSON with Moshi, handing each property to an adapter fetched
 * once from the Moshi instance. fromJson matches names against a fixed options table, collects the
 * values into locals and tracks in a bit mask which defaulted properties were present. It then
 * builds the widget with the plain constructor, or through reflection with Kotlin's
 * default-argument constructor. toJson writes all seven properties in one fixed order. The
 * reflected constructor is cached in a volatile field shared by all calls.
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
import se.brinevo.api.gyarados.model.common.link.Link

public class PageListWidgetJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PageListWidget>() {
  /**
   * selectName returns an index into this table, so its order must match the when branches 0 to 6
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("headline", "items", "showItemImage",
      "moreLinkText", "moreLink", "tracking", "layoutConfig")

  /**
   * A JSON null comes back as null from this adapter, and fromJson turns that into an
   * unexpectedNull error because headline is required.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "headline")

  private val listOfPageListItemAdapter: JsonAdapter<List<PageListItem>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      PageListItem::class.java), emptySet(), "items")

  /**
   * Uses the boxed Boolean type so that a JSON null can map to a null value.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "showItemImage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "moreLinkText")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(), "moreLink")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> = moshi.adapter(ContentTracking::class.java,
      emptySet(), "tracking")

  private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> = moshi.adapter(LayoutConfig::class.java,
      emptySet(), "layoutConfig")

  // Cached constructor with default-argument mask, looked up on first use.
  @Volatile
  private var constructorRef: Constructor<PageListWidget>? = null

  public override fun fromJson(reader: JsonReader): PageListWidget {
    var headline: String? = null
    var items: List<PageListItem>? = null
    var showItemImage: Boolean? = null
    var moreLinkText: String? = null
    var moreLink: Link? = null
    var tracking: ContentTracking? = null
    var layoutConfig: LayoutConfig? = null
    // Starts with every bit set. Bit 5 (tracking) and bit 6 (layoutConfig) are cleared when those
    // names are read, which matches their parameter positions in the default-argument constructor.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline", "headline", reader)
        1 -> items = listOfPageListItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
            reader)
        2 -> showItemImage = nullableBooleanAdapter.fromJson(reader)
        3 -> moreLinkText = nullableStringAdapter.fromJson(reader)
        4 -> moreLink = nullableLinkAdapter.fromJson(reader)
        5 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          // Masking with 0xffffffdf clears only bit 5 (0x20). An explicit JSON null also clears
          // it, so null is passed instead of the default.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both names gives -1 with bits 5 and 6 cleared, which is 0xffffff9f, so every value
    // is known. If only tracking appeared, mask0 is 0xffffffdf, bit 6 stays set, and the else
    // branch lets layoutConfig take its default.
    if (mask0 == 0xffffff9f.toInt()) {
      return PageListWidget(
        headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader),
        showItemImage = showItemImage,
        moreLinkText = moreLinkText,
        moreLink = moreLink,
        tracking = tracking,
        layoutConfig = layoutConfig
      )
    } else {
      // The reflective lookup runs only while the field is still null. The trailing Int and marker
      // parameter types select the default-argument constructor. Threads racing here may each look
      // it up and store it.
      val localConstructor: Constructor<PageListWidget> = this.constructorRef ?:
          PageListWidget::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Boolean::class.javaObjectType, String::class.java, Link::class.java, ContentTracking::class.java,
          LayoutConfig::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // mask0 tells the constructor which parameters should use their defaults, and the final null
      // fills the marker slot. A missing headline or items still throws before construction.
      return localConstructor.newInstance(
          headline ?: throw Util.missingProperty("headline", "headline", reader),
          items ?: throw Util.missingProperty("items", "items", reader),
          showItemImage,
          moreLinkText,
          moreLink,
          tracking,
          layoutConfig,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PageListWidget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Writes every property, nulls included, in the same order as the options table. Whether null
    // entries show up in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("headline")
    stringAdapter.toJson(writer, value_.headline)
    writer.name("items")
    listOfPageListItemAdapter.toJson(writer, value_.items)
    writer.name("showItemImage")
    nullableBooleanAdapter.toJson(writer, value_.showItemImage)
    writer.name("moreLinkText")
    nullableStringAdapter.toJson(writer, value_.moreLinkText)
    writer.name("moreLink")
    nullableLinkAdapter.toJson(writer, value_.moreLink)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.name("layoutConfig")
    nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
    writer.endObject()
  }

  /**
   * A capacity of 36 is exactly the length of "GeneratedJsonAdapter(PageListWidget)", which is 21
   * + 14 + 1 characters.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PageListWidget").append(')') }
}

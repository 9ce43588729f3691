/*
 * Reads and writes LinkedImageWidget JSON. fromJson reads each known key through a delegate
 * adapter for that type and records in a bitmask which defaulted properties were seen. It then
 * calls the constructor directly, or, when a default is needed, calls the Kotlin synthetic
 * defaults constructor, found by reflection and cached. toJson writes all eight keys in
 * declaration order, including layoutConfig and isInsideTeaser, so parsed values survive a round
 * trip.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

public class LinkedImageWidgetJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LinkedImageWidget>() {
  /**
   * The order of these keys fixes the indexes that selectName returns and that fromJson matches.
   * Reordering them requires renumbering the branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("styledHeadline", "styledSubHeadline", "image", "link",
      "premiumIcon", "tracking", "layoutConfig", "isInsideTeaser")

  /**
   * One nullable StyledText adapter serves headline, subHeadline and premiumIcon.
   */
  private val nullableStyledTextAdapter: JsonAdapter<StyledText?> = moshi.adapter(StyledText::class.java,
      emptySet(), "headline")

  private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> = moshi.adapter(ImageInfo::class.java,
      emptySet(), "image")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
      moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isInsideTeaser")

  @Volatile
  private var constructorRef: Constructor<LinkedImageWidget>? = null

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LinkedImageWidget").append(')') }

  public override fun fromJson(reader: JsonReader): LinkedImageWidget {
    var headline: StyledText? = null
    var subHeadline: StyledText? = null
    var image: ImageInfo? = null
    var link: Link? = null
    var premiumIcon: StyledText? = null
    var tracking: ContentTracking? = null
    var layoutConfig: LayoutConfig? = null
    // The false here is only a placeholder: unless the key is read, bit 7 of mask0 stays set and
    // the defaults constructor substitutes the declared default true.
    var isInsideTeaser: Boolean? = false
    // All bits start set. Bit 6 (0x40) is cleared when layoutConfig is read and bit 7 (0x80) when
    // isInsideTeaser is read, and a set bit tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          headline = nullableStyledTextAdapter.fromJson(reader)
        }
        1 -> {
          subHeadline = nullableStyledTextAdapter.fromJson(reader)
        }
        2 -> {
          image = nullableImageInfoAdapter.fromJson(reader)
        }
        3 -> {
          // link is the only required key: a JSON null fails here, and an absent key fails when
          // the widget is built.
          link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        }
        4 -> {
          premiumIcon = nullableStyledTextAdapter.fromJson(reader)
        }
        5 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
        }
        6 -> {
          layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // kotlin.Boolean is a non-nullable type, so a JSON null here is rejected.
          isInsideTeaser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInsideTeaser", "isInsideTeaser", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff3f is -1 with bits 6 and 7 cleared, so both defaulted keys were present. For
    // example, a payload with layoutConfig but no isInsideTeaser leaves mask0 at 0xffffffbf, so
    // the else branch runs and isInsideTeaser becomes true.
    if (mask0 == 0xffffff3f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LinkedImageWidget(
          headline = headline,
          subHeadline = subHeadline,
          image = image,
          link = link ?: throw Util.missingProperty("link", "link", reader),
          premiumIcon = premiumIcon,
          tracking = tracking,
          layoutConfig = layoutConfig,
          isInsideTeaser = isInsideTeaser!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          LinkedImageWidget::class.java.getDeclaredConstructor(StyledText::class.java, StyledText::class.java, ImageInfo::class.java, Link::class.java, StyledText::class.java, ContentTracking::class.java, LayoutConfig::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The last two arguments are the mask, which selects the defaults to apply, and null for the
      // marker parameter that sets the synthetic constructor's signature apart.
      return localConstructor.newInstance(
          headline,
          subHeadline,
          image,
          link ?: throw Util.missingProperty("link", "link", reader),
          premiumIcon,
          tracking,
          layoutConfig,
          isInsideTeaser,
          mask0,
          null
      )
    }
  }

  /**
   * The writer's serializeNulls setting decides whether null optional properties are written as
   * null or their keys are dropped.
   */
  public override fun toJson(writer: JsonWriter, value_: LinkedImageWidget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styledHeadline")
    nullableStyledTextAdapter.toJson(writer, value_.headline)

    writer.name("styledSubHeadline")
    nullableStyledTextAdapter.toJson(writer, value_.subHeadline)

    writer.name("image")
    nullableImageInfoAdapter.toJson(writer, value_.image)

    writer.name("link")
    linkAdapter.toJson(writer, value_.link)

    writer.name("premiumIcon")
    nullableStyledTextAdapter.toJson(writer, value_.premiumIcon)

    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)

    writer.name("layoutConfig")
    nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)

    writer.name("isInsideTeaser")
    booleanAdapter.toJson(writer, value_.isInsideTeaser)

    writer.endObject()
  }
}

/*
 * Reads and writes WebTvTeaserItem JSON with Moshi. fromJson scans the object once, sends each
 * recognised key by its options index to a child adapter, and skips unknown keys. It then calls
 * the constructor directly, since no property has a default and no mask is needed. toJson emits
 * the four keys in the same order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * JSON Adapter for WebTvTeaserItem.
 */
internal class WebTvTeaserItemJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvTeaserItem>() {

  /**
   * Indices 0 to 3 follow this order, and the when branches in fromJson rely on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "headline",
    "image",
    "link",
    "tracking"
  )

  /**
   * Although its name argument is headline, this is the only String adapter here.
   */
  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "headline")

  private val imageInfoAdapter: JsonAdapter<ImageInfo> =
    moshi.adapter(ImageInfo::class.java, emptySet(), "image")

  private val linkAdapter: JsonAdapter<Link> =
    moshi.adapter(Link::class.java, emptySet(), "link")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
    moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  override fun fromJson(reader: JsonReader): WebTvTeaserItem {
    reader.beginObject()

    var headline: String? = null
    var image: ImageInfo? = null
    var link: Link? = null
    var tracking: ContentTracking? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys fail in two ways: an explicit JSON null throws here, and an absent key
        // throws at construction. A repeated key keeps its last value.
        0 -> headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline", "headline", reader)
        1 -> image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
        2 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        // A tracking value that is null or missing leaves tracking null in both cases.
        3 -> tracking = nullableContentTrackingAdapter.fromJson(reader)
        -1 -> {
          // selectName leaves an unmatched name unread, so the name is skipped before its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WebTvTeaserItem(
      headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
      image = image ?: throw Util.missingProperty("image", "image", reader),
      link = link ?: throw Util.missingProperty("link", "link", reader),
      tracking = tracking
    )
  }

  /**
   * Writes all four keys, passing null tracking straight to its adapter. A null item is rejected.
   */
  override fun toJson(writer: JsonWriter, value_: WebTvTeaserItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("headline")
    stringAdapter.toJson(writer, value_.headline)
    writer.name("image")
    imageInfoAdapter.toJson(writer, value_.image)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }

  /**
   * 37 is the exact length: 21 + 15 + 1.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("WebTvTeaserItem").append(')')
  }
}

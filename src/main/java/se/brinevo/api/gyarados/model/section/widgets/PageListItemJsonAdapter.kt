/*
 * Reads and writes PageListItem JSON objects with Moshi. fromJson gathers each known key into a
 * local, skips unknown keys, then checks the required fields before building the item. toJson
 * writes the same six keys in a fixed order. Nested values go through adapters looked up once,
 * when the adapter is constructed.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class PageListItemJsonAdapter(moshi: Moshi) : JsonAdapter<PageListItem>() {
  /**
   * The order of these keys fixes the indices that selectName returns, so it must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "link",
          "publishDateFormatted",
          "topSectionName",
          "styledHeadline",
          "image",
          "subHeadline")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "date")
  /**
   * Shared by section and subHeadline. Both string adapters come from the same lookup, so non-null
   * strings are enforced only by the elvis checks in fromJson.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "section")
  private val styledTextAdapter: JsonAdapter<StyledText> =
      moshi.adapter(StyledText::class.java, emptySet(), "styledHeadline")
  private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> =
      moshi.adapter(ImageInfo::class.java, emptySet(), "image")

  override fun toString(): String = "GeneratedJsonAdapter(PageListItem)"

  override fun fromJson(reader: JsonReader): PageListItem {
    reader.beginObject()
    var link: Link? = null
    var date: String? = null
    var section: String? = null
    var styledHeadline: StyledText? = null
    var image: ImageInfo? = null
    var subHeadline: String? = null
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped together with their values. A repeated key overwrites
      // the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        // An explicit null for a required field fails here with unexpectedNull. A missing key is
        // caught only after endObject.
        0 -> link = linkAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("link", "link", reader)
        1 -> date = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("date", "publishDateFormatted", reader)
        2 -> section = nullableStringAdapter.fromJson(reader)
        3 -> styledHeadline = styledTextAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("styledHeadline", "styledHeadline", reader)
        4 -> image = nullableImageInfoAdapter.fromJson(reader)
        5 -> subHeadline = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with link and publishDateFormatted but no styledHeadline throws
    // missingProperty for styledHeadline here, while image, section and subHeadline simply stay
    // null.
    return PageListItem(
        link ?: throw Util.missingProperty("link", "link", reader),
        date ?: throw Util.missingProperty("date", "publishDateFormatted", reader),
        section,
        styledHeadline ?: throw Util.missingProperty("styledHeadline", "styledHeadline", reader),
        image,
        subHeadline)
  }

  override fun toJson(writer: JsonWriter, value_: PageListItem?) {
    // A null item is rejected rather than written, and callers that need null support wrap the
    // adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("publishDateFormatted")
    stringAdapter.toJson(writer, value_.date)
    writer.name("topSectionName")
    nullableStringAdapter.toJson(writer, value_.section)
    writer.name("styledHeadline")
    styledTextAdapter.toJson(writer, value_.styledHeadline)
    writer.name("image")
    nullableImageInfoAdapter.toJson(writer, value_.image)
    writer.name("subHeadline")
    nullableStringAdapter.toJson(writer, value_.subHeadline)
    writer.endObject()
  }
}

/*
 * Converts BottomBarItem to and from a JSON object with three required keys: title,
 * assetIdentifier and link. fromJson reads the keys in any order, skips unknown ones, and checks
 * that all three were seen only after endObject. toJson writes them back in the order title,
 * assetIdentifier, link.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.common.link.Link

public class BottomBarItemJsonAdapter(moshi: Moshi) : JsonAdapter<BottomBarItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "assetIdentifier", "link")

  /**
   * This single String delegate serves both title and assetIdentifier, for reading and for
   * writing.
   */
  private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi,
      String::class.java, "title", "adapter(...)")

  private val linkAdapter: JsonAdapter<Link> = MoshiAdapters.classAdapter(moshi,
      Link::class.java, "link", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(BottomBarItem)", 35, "toString(...)")

  override fun fromJson(reader: JsonReader): BottomBarItem {
    var title: String? = null
    var assetIdentifier: String? = null
    var link: Link? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)
        // Here assetIdentifier is required and non-null, so a JSON null fails, unlike the nullable
        // field of the same name in AccountSettings.GroupOption.
        1 ->
            assetIdentifier = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("assetIdentifier", "assetIdentifier", reader)
        2 ->
            link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"title":"Home","link":{...}} reaches this point and fails on assetIdentifier,
    // because missing keys are only detected here.
    return BottomBarItem(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        assetIdentifier = assetIdentifier ?: throw Util.missingProperty("assetIdentifier",
            "assetIdentifier", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BottomBarItem?) {
    // A null item is rejected rather than written as JSON null, and the message points to nullSafe
    // for callers that need nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("assetIdentifier")
    stringAdapter.toJson(writer, value_.assetIdentifier)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}

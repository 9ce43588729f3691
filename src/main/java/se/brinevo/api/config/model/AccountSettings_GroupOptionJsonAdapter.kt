/*
 * Converts AccountSettings.GroupOption to and from JSON, with label and link required and
 * assetIdentifier optional. fromJson reads the keys in any order, matches them against options by
 * index, and checks the required fields only after the object closes. toJson writes all three keys
 * in a fixed order.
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

public class AccountSettings_GroupOptionJsonAdapter(moshi: Moshi) :
        JsonAdapter<AccountSettings.GroupOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label", "link", "assetIdentifier")

  private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi,
      String::class.java, "label", "adapter(...)")

  private val linkAdapter: JsonAdapter<Link> = MoshiAdapters.classAdapter(moshi,
      Link::class.java, "link", "adapter(...)")

  /**
   * Unlike the other two delegates, this one is typed to allow null, so an explicit null for
   * assetIdentifier is accepted instead of raising unexpectedNull.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters.classAdapter(moshi,
      String::class.java, "assetIdentifier", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(AccountSettings.GroupOption)", 49, "toString(...)")

  override fun fromJson(reader: JsonReader): AccountSettings.GroupOption {
    var label: String? = null
    var link: Link? = null
    var assetIdentifier: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
                reader)
        1 ->
            link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
                reader)
        // There is no null check here: {"assetIdentifier":null} leaves the field null, and a null
        // for a repeated key clears an earlier string.
        2 -> assetIdentifier = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AccountSettings.GroupOption(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader),
        assetIdentifier = assetIdentifier
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountSettings.GroupOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("assetIdentifier")
    // A null assetIdentifier is handed to the delegate rather than skipped here.
    nullableStringAdapter.toJson(writer, value_.assetIdentifier)
    writer.endObject()
  }
}

/*
 * Reads and writes Team as a JSON object with the keys name, tag and logos. Name and tag are
 * required strings, and logos fills the optional logo property. One shared string adapter handles
 * both text fields. fromJson collects values in locals while it scans keys in any order, then
 * checks them and builds Team once the object closes. toJson writes the three keys back in a fixed
 * order.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ImageInfo

internal class TeamJsonAdapter(moshi: Moshi) : JsonAdapter<Team>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "tag", "logos")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * The JSON key is logos but the property is logo, and the adapter is labelled with the property
   * name.
   */
  private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> =
      moshi.adapter(ImageInfo::class.java, emptySet(), "logo")

  public override fun toString(): String = "GeneratedJsonAdapter(Team)"

  public override fun fromJson(reader: JsonReader): Team {
    var name: String? = null
    var tag: String? = null
    var logo: ImageInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag",
            reader)
        // There is no null check here: a missing logos key or a null result leaves logo null,
        // unlike name and tag.
        2 -> logo = nullableImageInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Team(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
        logo = logo
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Team?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("logos")
    nullableImageInfoAdapter.toJson(writer, value_.logo)
    writer.endObject()
  }
}

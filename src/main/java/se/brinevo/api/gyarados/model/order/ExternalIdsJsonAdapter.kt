/*
 * Converts ExternalIds to and from a JSON object with two optional keys, "googleAds" holding a
 * string and "didomi" holding a Didomi object. fromJson accepts the keys in any order and drops
 * unknown ones, so even {} yields ExternalIds(null, null). toJson writes both keys in a fixed
 * order.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters

class ExternalIdsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExternalIds>() {
  /**
   * selectName below returns the position in this list: 0 for "googleAds", 1 for "didomi", and -1
   * for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("googleAds", "didomi")

  private val nullableStringAdapter: JsonAdapter<String?> =
      MoshiAdapters.classAdapter(moshi, String::class.java, "googleAds", "adapter(...)")

  private val nullableDidomiAdapter: JsonAdapter<Didomi?> =
      MoshiAdapters.classAdapter(moshi, Didomi::class.java, "didomi", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(ExternalIds)", 33, "toString(...)")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ExternalIds {
    reader.beginObject()

    var googleAds: String? = null
    // No null checks follow, so an absent key, an explicit null and a repeated key (the last value
    // wins) are all accepted.
    var didomi: Didomi? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          googleAds = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          didomi = nullableDidomiAdapter.fromJson(reader)
        }
      }
    }

    reader.endObject()

    return ExternalIds(googleAds, didomi)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ExternalIds?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("googleAds")
    nullableStringAdapter.toJson(writer, value_.googleAds)

    writer.name("didomi")
    nullableDidomiAdapter.toJson(writer, value_.didomi)

    writer.endObject()
  }
}

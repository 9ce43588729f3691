/*
 * Reads and writes a StandardSection as a JSON object with four keys. Each value goes to an
 * adapter that is taken once from the Moshi instance when this adapter is built. Reading fills
 * local variables key by key, in any order, and builds the section only after the object closes,
 * so required keys are checked at the end. Writing emits the keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.section.banner.Banner

class StandardSectionJsonAdapter(moshi: Moshi) : JsonAdapter<StandardSection>() {
  /**
   * The index of each name here is what selectName returns and what the when branches in fromJson
   * match, so adding or reordering a name means changing those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("banner",
      "linkUrl",
      "column", "settings")

  private val nullableBannerAdapter: JsonAdapter<Banner?> = moshi.adapter(Banner::class.java,
      emptySet(), "banner")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "linkUrl")

  private val columnAdapter: JsonAdapter<Column> = moshi.adapter(Column::class.java, emptySet(),
      "column")

  private val standardSettingsAdapter: JsonAdapter<StandardSettings> =
      moshi.adapter(StandardSettings::class.java, emptySet(), "settings")

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("StandardSection").append(')')
  }

  /**
   * Unknown keys are skipped and a repeated key overwrites the earlier value. Banner alone may be
   * absent or null; any other absent key throws after endObject.
   */
  override fun fromJson(reader: JsonReader): StandardSection {
    var banner: Banner? = null
    var linkUrl: String? = null
    var column: Column? = null
    var settings: StandardSettings? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> banner = nullableBannerAdapter.fromJson(reader)
        // An explicit JSON null for a required field throws at once, naming the field and the
        // reader path, instead of waiting for the missing-property check.
        1 -> linkUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("linkUrl", "linkUrl", reader)
        2 -> column = columnAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("column", "column", reader)
        3 -> settings = standardSettingsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("settings", "settings", reader)
      }
    }
    reader.endObject()
    // The arguments are positional, so this order has to match the parameter order of the
    // StandardSection constructor.
    return StandardSection(banner, linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
        column ?: throw Util.missingProperty("column", "column", reader),
        settings ?: throw Util.missingProperty("settings", "settings", reader))
  }

  /**
   * A null section is refused rather than written. A null banner is still passed to its adapter,
   * and whether the key then appears as null depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: StandardSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("banner")
    nullableBannerAdapter.toJson(writer, value_.banner)
    writer.name("linkUrl")
    stringAdapter.toJson(writer, value_.linkUrl)
    writer.name("column")
    columnAdapter.toJson(writer, value_.column)
    writer.name("settings")
    standardSettingsAdapter.toJson(writer, value_.settings)
    writer.endObject()
  }
}

/*
 * Converts EmptyIcon to and from a JSON object for Moshi. Both properties are optional, so
 * fromJson never throws for a missing or null key. Both properties go through the one nullable
 * SvgIcon adapter.
 */
package se.brinevo.api.gyarados.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.brinevo.api.gyarados.model.section.banner.SvgIcon

class EmptyIconJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmptyIcon>() {
  private val options: JsonReader.Options =
    JsonReader.Options.of("lightMode", "darkMode")

  /**
   * Lets SvgIcon values be null, so an explicit JSON null is accepted for either key.
   */
  private val nullableSvgIconAdapter: JsonAdapter<SvgIcon?> =
      moshi.adapter(SvgIcon::class.java, emptySet(), "lightMode")

  public override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(EmptyIcon)")
  }

  public override fun fromJson(reader: JsonReader): EmptyIcon {
    var lightMode: SvgIcon? = null
    var darkMode: SvgIcon? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An absent key and a JSON null both leave the field null, so {} decodes to
        // EmptyIcon(null, null).
        0 -> lightMode = nullableSvgIconAdapter.fromJson(reader)
        1 -> darkMode = nullableSvgIconAdapter.fromJson(reader)
        else -> {  }
      }
    }
    reader.endObject()
    return EmptyIcon(
        lightMode = lightMode,
        darkMode = darkMode
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EmptyIcon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are always passed to the writer; whether a null value is actually written depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("lightMode")
    nullableSvgIconAdapter.toJson(writer, value_.lightMode)
    writer.name("darkMode")
    nullableSvgIconAdapter.toJson(writer, value_.darkMode)
    writer.endObject()
  }
}

/*
 * Reads and writes TeaserComponent.Headline as a JSON object. The constructor resolves one
 * delegate adapter per field type from the given Moshi. fromJson scans the object once, routes
 * each name through options to its delegate, and builds the Headline only after endObject.
 * styledText is required, while fontSize and fontScale may be absent or null.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.common.styledText.StyledText

public class TeaserComponent_HeadlineJsonAdapter(moshi: Moshi) :
    JsonAdapter<TeaserComponent.Headline>() {
  /**
   * The name order fixes the indices that selectName returns: styledText is 0, fontSize 1 and
   * fontScale 2. These match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("styledText", "fontSize",
      "fontScale")

  private val styledTextAdapter: JsonAdapter<StyledText> = MoshiAdapters.classAdapter(moshi,
      StyledText::class.java, "styledText", "adapter(...)")

  private val nullableIntAdapter: JsonAdapter<Int?> = MoshiAdapters.classAdapter(moshi,
      Int::class.javaObjectType, "fontSize", "adapter(...)")

  private val nullableFloatAdapter: JsonAdapter<Float?> = MoshiAdapters.classAdapter(moshi,
      Float::class.javaObjectType, "fontScale", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(TeaserComponent.Headline)",
        46, "toString(...)")

  public override fun fromJson(reader: JsonReader): TeaserComponent.Headline {
    var styledText: StyledText? = null
    var fontSize: Int? = null
    var fontScale: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          styledText = styledTextAdapter.fromJson(reader)
          // An explicit JSON null for styledText is rejected at once, because the Headline
          // property is non-nullable.
          if (styledText == null) {
            throw Util.unexpectedNull("styledText", "styledText", reader)
          }
        }
        // fontSize and fontScale stay null both when the JSON value is null and when the name
        // never appears.
        1 -> fontSize = nullableIntAdapter.fromJson(reader)
        2 -> fontScale = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName leaves the value unread, so skipValue must consume it, nested content
          // included, to keep the loop aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If styledText never appeared, the variable is still null here, and missingProperty reports
    // the absent field.
    return TeaserComponent.Headline(
        styledText = styledText ?: throw Util.missingProperty("styledText", "styledText", reader),
        fontSize = fontSize,
        fontScale = fontScale
        )
  }

  /**
   * Writes all three names in a fixed order. Null numbers are handed on to the nullable delegates
   * unchanged.
   */
  public override fun toJson(writer: JsonWriter, value_: TeaserComponent.Headline?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styledText")
    styledTextAdapter.toJson(writer, value_.styledText)
    writer.name("fontSize")
    nullableIntAdapter.toJson(writer, value_.fontSize)
    writer.name("fontScale")
    nullableFloatAdapter.toJson(writer, value_.fontScale)
    writer.endObject()
  }
}

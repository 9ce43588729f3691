/*
 * Reads and writes TeaserComponent.Link as a JSON object with one optional field, styledText.
 * fromJson delegates that field to a nullable StyledText adapter and skips any other name. Any
 * well-formed object, even an empty one, therefore yields a Link.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.common.styledText.StyledText

public class TeaserComponent_LinkJsonAdapter(moshi: Moshi) :
    JsonAdapter<TeaserComponent.Link>() {
  private val options: JsonReader.Options = JsonReader.Options.of("styledText")

  /**
   * This is typed as nullable, so a JSON null is accepted and no separate null check follows.
   */
  private val nullableStyledTextAdapter: JsonAdapter<StyledText?> =
      MoshiAdapters.classAdapter(moshi, StyledText::class.java, "styledText", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(TeaserComponent.Link)", 
        42, "toString(...)")

  public override fun fromJson(reader: JsonReader): TeaserComponent.Link {
    var styledText: StyledText? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike Headline, there is no unexpectedNull check here. An explicit null and an absent
        // name both leave styledText null.
        0 -> styledText = nullableStyledTextAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No missingProperty check is needed, since the constructor parameter is nullable.
    return TeaserComponent.Link(
        styledText = styledText
        )
  }

  public override fun toJson(writer: JsonWriter, value_: TeaserComponent.Link?) {
    // Only the Link itself must be non-null. Its styledText may be null and is still passed to the
    // delegate.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styledText")
    nullableStyledTextAdapter.toJson(writer, value_.styledText)
    writer.endObject()
  }
}

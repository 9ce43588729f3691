/*
 * Converts LegalInfo to and from a JSON object whose single key, sections, is read and written
 * through a List<LegalInfoSection> adapter obtained from Moshi. That list adapter relies on the
 * section adapter for each element. Reading requires sections to be present and non-null, and
 * unknown keys are skipped.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [LegalInfo].
 */
public class LegalInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LegalInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sections")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi can choose the LegalInfoSection
   * adapter for each entry instead of treating entries as untyped values.
   */
  private val listOfLegalInfoSectionAdapter: JsonAdapter<List<LegalInfoSection>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LegalInfoSection::class.java), emptySet(), "sections")

  override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(LegalInfo)") }

  override fun fromJson(reader: JsonReader): LegalInfo {
    var sections: List<LegalInfoSection>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array is accepted and yields an empty list; only null or an absent key fails.
        0 -> sections = listOfLegalInfoSectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sections", "sections", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LegalInfo(
        sections = sections ?: throw Util.missingProperty("sections", "sections", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LegalInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sections")
    listOfLegalInfoSectionAdapter.toJson(writer, value_.sections)
    writer.endObject()
  }
}

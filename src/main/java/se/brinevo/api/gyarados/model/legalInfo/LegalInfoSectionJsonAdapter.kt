/*
 * Converts LegalInfoSection to and from a JSON object with one key, items. Its array is handled by
 * a List<LegalInfoItem> adapter from Moshi, so each element passes through the item adapter's
 * checks. Reading fails if items is absent or null, and other keys are skipped.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [LegalInfoSection].
 */
public class LegalInfoSectionJsonAdapter(moshi: Moshi) : JsonAdapter<LegalInfoSection>() {
  /**
   * Only items gives index 0 from selectName; every other name yields -1 and lands in the skip
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfLegalInfoItemAdapter: JsonAdapter<List<LegalInfoItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LegalInfoItem::class.java), emptySet(), "items")

  override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(LegalInfoSection)") }

  override fun fromJson(reader: JsonReader): LegalInfoSection {
    var items: List<LegalInfoItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = listOfLegalInfoItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the items key is repeated, only the last array read is kept, because each match
    // overwrites the local.
    return LegalInfoSection(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LegalInfoSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfLegalInfoItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}

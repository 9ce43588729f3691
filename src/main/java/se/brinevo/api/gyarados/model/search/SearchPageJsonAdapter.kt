/*
 * Converts SearchPage to and from a JSON object for Moshi. search and searchResult are required
 * and must be non-null. emptyText and emptyIcon may be missing or null. Nested teasers and icons
 * are read and written by adapters that Moshi resolves once, in the constructor.
 */
package se.brinevo.api.gyarados.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.tag.TagPageTeaser

class SearchPageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchPage>() {
  /**
   * Positions here match the when branches in fromJson: 0 search, 1 searchResult, 2 emptyText, 3
   * emptyIcon.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("search", "searchResult",
      "emptyText", "emptyIcon")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "search")

  private val listOfTagPageTeaserAdapter: JsonAdapter<List<TagPageTeaser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TagPageTeaser::class.java), emptySet(), "searchResult")

  /**
   * Has the same Java type as stringAdapter but is kept separate, because it lets nulls through
   * while stringAdapter's result is checked for null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "emptyText")

  private val nullableEmptyIconAdapter: JsonAdapter<EmptyIcon?> =
      moshi.adapter(EmptyIcon::class.java, emptySet(), "emptyIcon")

  public override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(SearchPage)")
  }

  public override fun fromJson(reader: JsonReader): SearchPage {
    // Each local stays null until its key is read, which is how fromJson later tells missing
    // fields apart.
    var search: String? = null
    var searchResult: List<TagPageTeaser>? = null
    var emptyText: String? = null
    var emptyIcon: EmptyIcon? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> search = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("search", "search",
            reader)
        // An empty array [] is accepted as an empty list; only null is rejected.
        1 -> searchResult = listOfTagPageTeaserAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("searchResult", "searchResult", reader)
        2 -> emptyText = nullableStringAdapter.fromJson(reader)
        3 -> emptyIcon = nullableEmptyIconAdapter.fromJson(reader)
        else -> {  }
      }
    }
    reader.endObject()
    // Given {"search":"x","searchResult":[]}, this builds SearchPage("x", [], null, null); leaving
    // out "search" throws missingProperty instead.
    return SearchPage(
        search = search ?: throw Util.missingProperty("search", "search", reader),
        searchResult = searchResult ?: throw Util.missingProperty("searchResult", "searchResult",
            reader),
        emptyText = emptyText,
        emptyIcon = emptyIcon
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchPage?) {
    // A null page throws here instead of producing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are always written in declaration order, whatever order they were read in.
    writer.beginObject()
    writer.name("search")
    stringAdapter.toJson(writer, value_.search)
    writer.name("searchResult")
    listOfTagPageTeaserAdapter.toJson(writer, value_.searchResult)
    writer.name("emptyText")
    nullableStringAdapter.toJson(writer, value_.emptyText)
    writer.name("emptyIcon")
    nullableEmptyIconAdapter.toJson(writer, value_.emptyIcon)
    writer.endObject()
  }
}

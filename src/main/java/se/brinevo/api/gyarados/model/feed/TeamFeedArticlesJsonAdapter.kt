/*
 * Converts TeamFeedArticles to and from a JSON object with one required key, articles, and hands
 * each list element to the adapter Moshi supplies for TeamFeedArticle. fromJson reads keys in any
 * order and skips unknown ones. It builds the object only after the closing brace, so a missing or
 * null list makes it fail instead of returning.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class TeamFeedArticlesJsonAdapter(moshi: Moshi) : JsonAdapter<TeamFeedArticles>() {
  private val options: JsonReader.Options = JsonReader.Options.of("articles")

  private val listOfTeamFeedArticleAdapter: JsonAdapter<List<TeamFeedArticle>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TeamFeedArticle::class.java),
      emptySet(), "articles")

  public override fun toString(): String = "GeneratedJsonAdapter(TeamFeedArticles)"

  public override fun fromJson(reader: JsonReader): TeamFeedArticles {
    var articles: List<TeamFeedArticle>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated articles key overwrites the earlier list, so the last one wins.
        0 -> articles = listOfTeamFeedArticleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("articles", "articles", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached with a null list only when no articles key appeared, and then it throws rather than
    // building an object without a list.
    return TeamFeedArticles(
        articles = articles ?: throw Util.missingProperty("articles", "articles", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TeamFeedArticles?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("articles")
    listOfTeamFeedArticleAdapter.toJson(writer, value_.articles)
    writer.endObject()
  }
}

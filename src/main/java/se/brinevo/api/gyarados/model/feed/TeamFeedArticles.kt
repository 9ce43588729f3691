/*
 * Wraps the article list read from the JSON key articles, for Moshi.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamFeedArticles(
        @Json(name = "articles") val articles: List<TeamFeedArticle>
)

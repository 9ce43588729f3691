/*
 * Holds optional buttonText and buttonIcon strings and a required, non-null list of
 * ArticleBodyItem values under the JSON key items.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem

@JsonClass(generateAdapter = true)
data class PaywallReadMore(
  @Json(name = "buttonText") val buttonText: String?,
  @Json(name = "buttonIcon") val buttonIcon: String?,
  @Json(name = "items") val items: List<ArticleBodyItem>
)

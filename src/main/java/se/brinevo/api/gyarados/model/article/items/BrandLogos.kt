/*
 * Holds two required, mutable strings, full and activeBrand; Moshi generates its JSON adapter.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrandLogos(
    @Json(name = "full") var full: String,
    @Json(name = "activeBrand") var activeBrand: String
)

/*
 * Marks the end of an article as an ArticleItem that carries only a type string and optional
 * tracking.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

/**
 * Both parameters have defaults, so ArticleEnd() yields type TYPE and null tracking.
 */
@JsonClass(generateAdapter = true)
data class ArticleEnd(
    @Json(name = "type")
    val type: String? = TYPE,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null
): ArticleItem {
    companion object {
        const val TYPE = "article-end"
    }
}

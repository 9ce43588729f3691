/*
 * Holds an ArticleItem whose nullable type defaults to TYPE, "article-start", and whose nullable
 * tracking defaults to null; Moshi generates its JSON adapter.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class ArticleStart(
        @Json(name = "type")
        val type: String? = Companion.TYPE,
        @Json(name = "tracking")
        override val tracking: ContentTracking? = null
) : ArticleItem {

    companion object {
        const val TYPE = "article-start"
    }

}

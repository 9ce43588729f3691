/*
 * Holds a required list of pushTags, an optional type that defaults to TYPE and optional tracking
 * under the same JSON names, and implements ArticleItem.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class InlinePushOnboarding(
    @Json(name = "pushTags") val pushTags: List<String>,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "tracking") override val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        const val TYPE = "inline-push-onboarding"
    }
}

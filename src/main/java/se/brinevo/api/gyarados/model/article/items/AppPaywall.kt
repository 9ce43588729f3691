/*
 * Models a paywall article item with a required item list and settings, plus an optional link,
 * type and tracking.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

/**
 * linkUrl defaults to an empty string and type to TYPE, yet both accept null; settings is nullable
 * but has no default, so it must always be passed.
 */
@JsonClass(generateAdapter = true)
data class AppPaywall(
    @Json(name = "items")
    val items: List<ArticleItem>,

    @Json(name = "linkUrl")
    val linkUrl: String? = "",

    @Json(name = "settings")
    val standardSettings: StandardSettings?,

    @Json(name = "type")
    val type: String? = TYPE,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null

): ArticleItem {
    companion object {
        const val TYPE = "app-paywall"
    }
}

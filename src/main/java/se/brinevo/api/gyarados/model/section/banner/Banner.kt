/*
 * Carries one banner's content, theming, link and timing as read from JSON. Nullable properties
 * may be missing, and every other property must be present and non-null or parsing fails.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class Banner(
    @Json(name = "id") var id: String,
    @Json(name = "text") var text: String,
    @Json(name = "tracking") val tracking: ContentTracking,
    @Json(name = "lightTheme") val lightTheme: BannerTheme,
    @Json(name = "showDelay") val showDelay: Int?,
    @Json(name = "animationDelay") val animationDelay: Int?,
    @Json(name = "darkTheme") val darkTheme: BannerTheme?,
    @Json(name = "secondsUntilShowAgain") val secondsUntilShowAgain: Int,
    @Json(name = "link") val link: Link,
    @Json(name = "showToPremium") val showToPremium: Boolean
)

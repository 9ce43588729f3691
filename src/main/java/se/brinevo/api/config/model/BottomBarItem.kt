package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * One tab of the bottom bar. All three fields are required.
 */
@JsonClass(generateAdapter = true)
data class BottomBarItem(
    @Json(name = "title") val title: String,
    @Json(name = "assetIdentifier") val assetIdentifier: String,
    @Json(name = "link") val link: Link,
)

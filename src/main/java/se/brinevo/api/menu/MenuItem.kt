/*
 * Describes one menu entry decoded from JSON. It has a required label, a flag that defaults to
 * false when absent, and an optional link, asset identifiers and tracking. Optional child entries
 * of the same type allow nesting to any depth.
 */
package se.brinevo.api.menu

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.gyarados.model.common.link.StandardLink

@JsonClass(generateAdapter = true)
data class MenuItem(
    @Json(name = "label") val label: String,
    @Json(name = "hideInTopLevelMenu") val hideInTopLevelMenu: Boolean = false,
    @Json(name = "link") val link: StandardLink?,
    @Json(name = "rightAssetIdentifier") val rightAssetIdentifier: String?,
    @Json(name = "leftAssetIdentifier") val leftAssetIdentifier: String?,
    @Json(name = "links") val links: List<MenuItem>?,
    @Json(name = "tracking") val tracking: BnEngagement?
)

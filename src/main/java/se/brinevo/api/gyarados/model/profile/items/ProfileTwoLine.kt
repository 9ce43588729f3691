/*
 * Row with a title and subtitle shown on profile and settings pages. Both texts are required,
 * while the link may be null or absent in JSON.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.profile.ProfilePageItem
import se.brinevo.api.gyarados.model.profile.SettingsPageItem

@JsonClass(generateAdapter = true)
data class ProfileTwoLine(
    @Json(name = "title")
    val title: String,
    @Json(name = "subtitle")
    val subtitle: String,
    @Json(name = "link")
    val link: Link?
) : ProfilePageItem, SettingsPageItem

/*
 * Profile page row with a required title and a required link, mapped to the JSON names "title" and
 * "link" by a generated Moshi adapter.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.profile.ProfilePageItem

@JsonClass(generateAdapter = true)
data class ProfileSingleLine(
    @Json(name = "title")
    val title: String,
    @Json(name = "link")
    val link: Link
) : ProfilePageItem

/*
 * Heading text that can appear on both profile and settings pages; Moshi serializes it under the
 * JSON name "text" through a generated adapter.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.profile.ProfilePageItem
import se.brinevo.api.gyarados.model.profile.SettingsPageItem

@JsonClass(generateAdapter = true)
data class ProfileSectionTitle(
    @Json(name = "text")
    val text: String
) : ProfilePageItem, SettingsPageItem

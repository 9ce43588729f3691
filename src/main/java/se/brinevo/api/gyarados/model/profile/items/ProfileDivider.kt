/*
 * Profile page item carrying only an identifier string, with no display content.
 */
package se.brinevo.api.gyarados.model.profile.items

import se.brinevo.api.gyarados.model.profile.ProfilePageItem

data class ProfileDivider(
    val id: String
) : ProfilePageItem

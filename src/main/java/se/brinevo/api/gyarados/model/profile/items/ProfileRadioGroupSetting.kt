/*
 * Settings page item grouping radio options, each with its own key, under one key.
 */
package se.brinevo.api.gyarados.model.profile.items

import se.brinevo.api.gyarados.model.profile.SettingsPageItem

data class ProfileRadioGroupSetting(
    val key: String,
    val items: List<ProfileRadioItemSetting>
) : SettingsPageItem

/*
 * One radio option: a string key paired with an integer description.
 */
package se.brinevo.api.gyarados.model.profile.items

data class ProfileRadioItemSetting(
    val key: String,
    val description: Int
)

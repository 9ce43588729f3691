/*
 * Models account settings as named groups of labelled link options, each group flagged for whether
 * it shows when logged out; without a groups key, the list defaults to empty.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class AccountSettings(
    @Json(name = "groups") val groups: List<Group> = emptyList()
) {
    @JsonClass(generateAdapter = true)
    data class Group(
        @Json(name = "groupName") val groupName: String,
        @Json(name = "visibleWhenLoggedOut") val visibleWhenLoggedOut: Boolean,
        @Json(name = "groupOptions") val groupOptions: List<GroupOption>,
    )

    @JsonClass(generateAdapter = true)
    data class GroupOption(
        @Json(name = "label") val label: String,
        @Json(name = "link") val link: Link,
        @Json(name = "assetIdentifier") val assetIdentifier: String?,
    )
}

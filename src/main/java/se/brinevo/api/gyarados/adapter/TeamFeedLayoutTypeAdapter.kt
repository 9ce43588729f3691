/*
 * Converts TeamFeedItem.Layout to and from JSON strings using parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.feed.TeamFeedItem

class TeamFeedLayoutTypeAdapter {
    @FromJson
    fun fromJson(string: String) = when (string) {
        TeamFeedItem.Layout.LAYOUT_100.parameterName -> TeamFeedItem.Layout.LAYOUT_100
        else -> TeamFeedItem.Layout.LAYOUT_66_33
    }

    @ToJson
    fun toJson(layoutType: TeamFeedItem.Layout) = layoutType.parameterName
}

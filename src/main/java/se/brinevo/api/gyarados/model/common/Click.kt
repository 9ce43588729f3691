/*
 * Holds a tracking click: an event name, its parameter list and an engagement that is null unless
 * given.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.bntracking.BnParam

@JsonClass(generateAdapter = true)
data class Click(
        @Json(name = "eventName")
        val eventName: String,

        @Json(name = "eventParams")
        val eventParams: List<BnParam>,

        @Json(name = "engagement")
        val engagement: BnEngagement? = null
) {
    /**
     * Folds the three hashes with factor 31, and a null engagement counts as 0. If every hash is
     * 1, the result is (31+1)*31+0 = 992.
     */
    override fun hashCode(): Int = ((31 * eventName.hashCode()) + eventParams.hashCode()) * 31 + (engagement?.hashCode() ?: 0)

    override fun toString(): String {
        return "Click(eventName=$eventName, eventParams=$eventParams, engagement=$engagement)"
    }
}

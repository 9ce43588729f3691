/*
 * Start-up statistics stored as JSON through Moshi: latest version, total start count, install
 * time, latest start time, and a start count for each version, keyed by string. Fields missing
 * from the JSON keep the zero or empty defaults.
 */
package se.brinevo.lib.tracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackingData(
    @Json(name = "latestVersion")
    var latestVersion: Int = 0,
    @Json(name = "totalCount")
    var totalCount: Int = 0,
    @Json(name = "installDate")
    var installDate: Long = 0,
    @Json(name = "latestStartupTime")
    var latestStartupTime: Long = 0,
    @Json(name = "versions")
    val versions: MutableMap<String, Version> = mutableMapOf()
) {
    @JsonClass(generateAdapter = true)
    class Version {
        @Json(name = "startupCount")
        var startupCount: Int = 0
    }
}

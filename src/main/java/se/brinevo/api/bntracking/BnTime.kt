/*
 * Holds a percent string and two integer times, mapped to the snake_case JSON keys current_time
 * and time_past.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnTime(
    val percent: String,
    @Json(name = "current_time") val currentTime: Int,
    @Json(name = "time_past") val timePast: Int,
)

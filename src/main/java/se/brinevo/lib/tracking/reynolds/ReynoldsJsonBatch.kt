package se.brinevo.lib.tracking.reynolds

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents a batch of Reynolds events as JSON.
 */
@JsonClass(generateAdapter = true)
data class ReynoldsJsonBatch(@Json(name = "events") val events: Map<Long, String>)

/*
 * Holds batchSize and the vendorsEnabled string list, both required when parsed from JSON.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnTrackingConfig(
    @Json(name = "batchSize")
    val batchSize: Int,
    @Json(name = "vendorsEnabled")
    val vendorsEnabled: List<String>
)

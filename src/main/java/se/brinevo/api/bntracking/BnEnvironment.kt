/*
 * Pairs a production flag with a list of feature flag names under snake_case JSON keys.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnEnvironment(
    @Json(name = "is_production") val isProduction: Boolean,
    @Json(name = "feature_flags") val featureFlags: List<String>
)

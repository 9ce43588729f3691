/*
 * Top-level feature payload: a required list of features plus optional overrides, read and written
 * by FeatureListJsonAdapter.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureList(
    @Json(name = "featureOverrides")
    val featureOverrides: List<OverrideFeature>?,
    @Json(name = "features")
    val features: List<Feature>
)

/*
 * Immutable holder for an optional FeatureFlags instance, null unless supplied.
 */
package app.core

data class ExpFeatureJudge(
    val featureJudge: FeatureFlags? = null,
)

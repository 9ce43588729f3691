/*
 * Pairs a string key with a required value of free JSON type.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnParam(
    val key: String,
    val value: Any
)

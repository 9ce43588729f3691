/*
 * Pair of required strings, value and system, serialised by BnUserIdJsonAdapter.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnUserId(val value: String, val system: String)

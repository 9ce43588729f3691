/*
 * Holds an ad's type and index, both required strings, mapped to JSON.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnAd(
    val type: String,
    val index: String
)

/*
 * Holds a media identifier as a value paired with its system.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnMediaId(
    val value: String,
    val system: String
)

/*
 * Content identifier in which system is required and value may be null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnContentId(
    val value: String?,
    val system: String
)

/*
 * Describes an app by id, name and version, all required strings.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnApp(
    val id: String,
    val name: String,
    val version: String
)

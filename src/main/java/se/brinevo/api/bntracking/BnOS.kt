/*
 * Holds an operating system's name and version, both required non-null strings.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnOS(
  val name: String,
  val version: String
)

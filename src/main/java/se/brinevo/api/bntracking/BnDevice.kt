/*
 * Device category, OS and screen, with a JSON adapter generated by Moshi.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnDevice(
  val category: String,
  val os: BnOS,
  val screen: BnScreen
)

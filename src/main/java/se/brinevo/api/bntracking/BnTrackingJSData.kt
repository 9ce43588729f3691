/*
 * A data holder read and written as JSON through Moshi. Only pageViewId is mutable, and user,
 * pageViewId and content default to null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnTrackingJSData(
  val sessionId: String,
  val dataSource: String,
  val device: BnDevice,
  val app: BnApp,
  val environment: BnEnvironment,
  val user: BnUser? = null,
  val org: BnOrg,
  val eventParams: BnJsEventParams?,
  var pageViewId: String? = null,
  val content: BnContentJSData? = null,
)

/*
 * Data holder for a user. Its generated Moshi adapter reads the snake_case keys named in the @Json
 * annotations.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnUser(
    val id: BnUserId?,
    @Json(name = "is_logged_in") val isLoggedIn: Boolean,
    @Json(name = "client_id") val clientID: String,
    @Json(name = "is_subscriber") val isSubscriber: Boolean?,
    @Json(name = "subscription_codes") val subscriptionCodes: List<String>?,
    val segment: List<String>?,
    val params: List<BnParam>?
)

/*
 * Three optional strings for entry point and push data, defaulting to null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnJsEventParams(
    val entryPoint: String? = null,
    val pushId: String? = null,
    val pushData: String? = null
)

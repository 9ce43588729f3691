/*
 * Carries a single required status string read from JSON.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message (
    @Json (name = "status")
    val status: String)

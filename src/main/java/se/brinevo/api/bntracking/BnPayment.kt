package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

/**
 * Both method and system are required non-null strings.
 */
@JsonClass(generateAdapter = true)
data class BnPayment(
    val method: String,
    val system: String
)

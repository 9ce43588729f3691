/*
 * Describes tracked content: title and type are required, referrer and location are nullable, and
 * push defaults to null.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass
import se.brinevo.api.fcm.Push

@JsonClass(generateAdapter = true)
data class BnContentJSData(
        val push: Push? = null,
        val title: String,
        val type: String,
        val referrer: String?,
        val location: String?
) {

}

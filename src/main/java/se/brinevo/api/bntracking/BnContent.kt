/*
 * Content record marked for a Moshi adapter; properties without @Json use their Kotlin names as
 * keys. title and type are required, and push defaults to null when its key is absent.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.fcm.Push

@JsonClass(generateAdapter = true)
data class BnContent(
    val id: BnContentId?,
    val title: String,
    val section: List<String>?,
    val type: String,
    val media: BnMedia?,
    @Json(name = "content_access_status") val contentAccessStatus: String?,
    @Json(name = "user_has_access") val userHasAccess: Boolean?,
    @Json(name = "rendered_size") val renderedSize: String?,
    val push: Push? = null,
    val params: List<BnParam>?
)

/*
 * Holds one immutable record of four JSON fields, none nullable. @JsonClass(generateAdapter =
 * true) lets Moshi find its generated adapter when reading or writing it.
 */
package se.brinevo.api.gyarados.model.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushUserDocument(
    @Json(name = "appName")
    val appName: String,
    @Json(name = "fcmToken")
    val fcmToken: String,
    @Json(name = "appPushId")
    val appPushId: String,
    @Json(name = "tags")
    val tags: List<String>
)

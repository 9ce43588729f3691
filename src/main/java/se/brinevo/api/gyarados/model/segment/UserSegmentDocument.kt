/*
 * Models a document tying an app name and client id to push tags and a current segment; appName,
 * clientId and pushTags must be non-null.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSegmentDocument(
    @Json(name = "appName") val appName: String,
    @Json(name = "userId") val userId: String?,
    @Json(name = "clientId") val clientId: String,
    @Json(name = "pushTags") val pushTags: List<String>,
    @Json(name = "currentSegment") val currentSegment: String?
)

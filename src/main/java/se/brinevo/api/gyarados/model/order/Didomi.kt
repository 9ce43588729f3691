/*
 * Holds four required string identifiers; each must be present and non-null in the JSON, or
 * DidomiJsonAdapter throws while reading.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Didomi(
    @Json(name = "organizationUserId") val organizationUserId: String,
    @Json(name = "organizationUserIdAuthDigest") val organizationUserIdAuthDigest: String,
    @Json(name = "organizationUserIdAuthSid") val organizationUserIdAuthSid: String,
    @Json(name = "organizationUserIdAuthAlgorithm") val organizationUserIdAuthAlgorithm: String
)

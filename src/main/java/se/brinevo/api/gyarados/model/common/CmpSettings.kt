/*
 * Data class whose adapter requires vendorId and treats text, buttonText, vendorName and sourceUrl
 * as optional strings. None of the properties has a default value.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CmpSettings(
    @Json(name = "vendorId") val vendorId: String,
    @Json(name = "text") val text: String?,
    @Json(name = "buttonText") val buttonText: String?,
    @Json(name = "vendorName") val vendorName: String?,
    @Json(name = "sourceUrl") val sourceUrl: String?
)

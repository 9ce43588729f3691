/*
 * Groups optional external identifiers: a googleAds string and a Didomi record, either of which
 * may be null.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExternalIds(
    @Json(name = "googleAds") val googleAds: String?,
    @Json(name = "didomi") val didomi: Didomi?
)

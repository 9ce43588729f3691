package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An empty items list is valid; only a missing or null key fails.
 */
@JsonClass(generateAdapter = true)
data class LegalInfoSection(
	@param:Json(name = "items")
	val items: List<LegalInfoItem>
)

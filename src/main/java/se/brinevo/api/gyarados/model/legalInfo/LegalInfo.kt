/*
 * Models the legal info JSON object as a required list of sections.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegalInfo(
	@param:Json(name = "sections")
	val sections: List<LegalInfoSection>
)

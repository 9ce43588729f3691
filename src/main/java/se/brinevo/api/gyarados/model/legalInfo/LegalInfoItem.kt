/*
 * Models one legal info entry, a title paired with a link; both fields are required in JSON.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

@JsonClass(generateAdapter = true)
data class LegalInfoItem(
	@param:Json(name = "link")
	val link: Link,
	@param:Json(name = "title")
	val title: String
)

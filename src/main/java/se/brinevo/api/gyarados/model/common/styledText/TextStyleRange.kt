/*
 * Styled span: start offset and length, stored under JSON keys of the same names.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextStyleRange(
  @Json(name = "offset")
  val offset: Int,
  @Json(name = "length")
  val length: Int
)

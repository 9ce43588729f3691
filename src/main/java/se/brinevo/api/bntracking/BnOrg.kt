/*
 * Holds six required, non-null strings; the @Json names map the snake_case keys brand_line,
 * business_unit and sub_brand onto these properties.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnOrg(
    @Json(name = "brand_line") val brandLine: String,
    @Json(name = "business_unit") val businessUnit: String,
    val brand: String,
    @Json(name = "sub_brand") val subBrand: String,
    val service: String,
    val market: String
)

/*
 * Models one feature entry read from JSON, with snake_case keys mapped to Kotlin properties.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only identifier and segment are non-null; FeatureJsonAdapter throws when either is missing or
 * JSON null.
 */
@JsonClass(generateAdapter = true)
class Feature(
    @Json(name = "identifier")
    val identifier: String,
    @Json(name = "forward_api")
    val forwardApi: Boolean?,
    @Json(name = "date")
    val date: Range<String>?,
    @Json(name = "segment")
    val segment: Range<Int>,
    @Json(name = "app_version")
    val appVersion: Range<String>?,
    @Json(name = "app_name")
    val appName: String?,
    @Json(name = "os_version")
    val osVersion: Range<Int>?,
    @Json(name = "platform")
    val platform: String?
)

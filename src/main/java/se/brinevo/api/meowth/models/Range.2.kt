package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both bounds are optional. An empty JSON object gives a Range with from and to both null.
 */
@JsonClass(generateAdapter = true)
class Range<T>(
    @Json(name = "from")
    val from: T?,
    @Json(name = "to")
    val to: T?
)

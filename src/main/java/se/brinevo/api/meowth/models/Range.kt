/*
 * Holds optional from and to bounds. contains treats a null range or a null bound as unbounded,
 * with both ends inclusive.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * For example, Range(null, 10) contains 10 but not 11.
 */
fun Range<Int>?.contains(value: Int) =
    (this?.from ?: Int.MIN_VALUE) <= value && (this?.to ?: Int.MAX_VALUE) >= value

@JsonClass(generateAdapter = true)
class Range<T>(
    @Json(name = "from")
    val from: T?,
    @Json(name = "to")
    val to: T?
)

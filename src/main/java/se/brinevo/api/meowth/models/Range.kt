package se.brinevo.api.meowth.models

/**
 * A null range or bound is unbounded. Both ends are inclusive, so from 1 to 5 accepts 1 and 5.
 */
fun Range<Int>?.contains(value: Int) =
    (this?.from ?: Int.MIN_VALUE) <= value && (this?.to ?: Int.MAX_VALUE) >= value

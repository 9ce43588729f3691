package app.extensions

/**
 * A frequency from the ad config is a number of seconds between two events (10800 = three hours).
 */
fun frequencyToMillis(frequency: Long): Long = frequency * 1000L

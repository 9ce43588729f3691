package clock

/**
 * Wall-clock time in epoch milliseconds; injected so the time can be swapped.
 */
open class Clock {
    open fun now(): Long = System.currentTimeMillis()

    companion object {
        fun hoursToMillis(hours: Int): Long = hours * 60L * 60L * 1000L
    }
}

/*
 * Converts the gap between two millisecond timestamps into whole days.
 */
package app.twa

import java.util.concurrent.TimeUnit

abstract class TimeUtils {
    companion object {
        fun daysBetween(since: Long, until: Long): Int {
            val millis = until - since
            // Truncates toward zero, so a 36-hour gap gives 1.
            return TimeUnit.MILLISECONDS.toDays(millis).toInt()
        }
    }
}

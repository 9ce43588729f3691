package se.brinevo.lib

import prefetch.PrefetchTimer

/**
 * Registrerar aktuell tidpunkt i [PrefetchTimer].
 */
object TimestampUpdateCoroutine {
    /**
     * Records wall-clock milliseconds, so the value jumps if the device clock changes.
     */
    fun run() {
        PrefetchTimer.record(System.currentTimeMillis())
    }
}

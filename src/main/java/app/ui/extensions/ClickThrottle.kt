package app.ui.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Throttles clicks: once a click is allowed, further ones are refused for 600 ms.
 */
object ClickThrottle {
    private var allowed = true

    /**
     * Acquire in order to be allowed to carry out a thread. Acquire will start a timer
     * and block further acquire operations until the timer has finished.
     */
    fun acquire(): Boolean {
        // Clicks at 0, 300 and 700 ms give true, false, true.
        return if (allowed) {
            startResetTimer()
            setAllowed(false)
            true
        } else {
            false
        }
    }

    /**
     * Each call starts its own timer with no handle, so a started timer is never cancelled.
     */
    fun startResetTimer() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(600L)
            setAllowed(true)
        }
    }

    fun setAllowed(value: Boolean) {
        allowed = value
    }

}

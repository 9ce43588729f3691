package app.handler

import android.os.Handler
import android.os.Looper

/**
 * Runs a screen's delayed operations on the main thread; clear cancels those not yet run.
 */
class OpHandler : CookieManager2 {
    private val handler = Handler(Looper.getMainLooper())

    override fun clear() {
        handler.removeCallbacksAndMessages(null)
    }
}

package se.brinevo.lib

import logging.Log2 as Log
import org.prebid.mobile.api.exceptions.InitError
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

/** Prebid-lyssnare som loggar när initieringen misslyckas. */
internal class PrebidInitListener : SdkInitializationListener {
    /**
     * Success needs no action.
     */
    override fun onSdkInit() = Unit
    override fun onSdkFailedToInit(error: InitError) {
        // Failures are only logged, and the InitError details are not included.
        if (Log.level() > 0) {
            Log.e(null, "Prebid onSdkFailedToInit")
        }
    }
}

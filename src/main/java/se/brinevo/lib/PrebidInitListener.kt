package se.brinevo.lib

import logging.Log2 as Log
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

/** Prebid-lyssnare som loggar när initieringen misslyckas. */
internal class PrebidInitListener : SdkInitializationListener {
    /**
     * Success needs no action.
     */
    override fun onInitializationComplete(status: InitializationStatus) {
        if (status == InitializationStatus.SUCCEEDED) return
        // Failures are only logged, and the status details are not included.
        if (Log.level() > 0) {
            Log.e(null, "Prebid onSdkFailedToInit")
        }
    }
}

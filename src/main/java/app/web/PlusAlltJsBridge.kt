/*
 * Exposes one JavaScript-callable method to web pages; each call, whatever its message, broadcasts
 * the same impression event through the injected TrackingManager.
 */
package app.web

import android.webkit.JavascriptInterface
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.brinevo.lib.tracking.TrackingManager

class PlusAlltJsBridge : KoinComponent {

    private val tracker: TrackingManager by inject()

    @JavascriptInterface
    fun handlePlusAlltButtonTracking(message: String?) {
        tracker.broadcastEvent("pageTracker", "impression", "plusallt-dialog")
    }
}

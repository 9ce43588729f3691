package tracking

import com.facebook.FacebookSdk
import logging.Log2

/**
 * Switches the Facebook SDK's automatic app-event logging and advertiser-id collection on or off,
 * following the consent given to the facebook vendor.
 */
class TrackingState {

    fun setEnabled(enabled: Boolean) {
        try {
            FacebookSdk.setAutoLogAppEventsEnabled(enabled)
            FacebookSdk.setAdvertiserIDCollectionEnabled(enabled)
        } catch (e: Exception) {
            // The SDK refuses settings before it is initialized; it then keeps its manifest defaults.
            if (Log2.treeCount() > 0) {
                Log2.w(e, "Facebook SDK tracking not switched")
            }
        }
    }
}

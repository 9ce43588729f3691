package sifo

import android.app.Activity

/**
 * The audience-measurement (Sifo) SDK's state. The vendor's SDK is not available here, so nothing
 * is sent: initialize only records that the consent manager switched the measurement on.
 */
class DataStorage {
    var isInitialized: Boolean = false
        private set

    fun initialize(activity: Activity) {
        isInitialized = true
    }
}

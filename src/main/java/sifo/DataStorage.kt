package sifo

import android.app.Activity
import android.content.Context

/**
 * Holder of the audience-measurement ("Sifo") SDK. The SDK is started only once the user's consent
 * allows its vendor (CmpManager.initTrackers), so nothing is measured before that.
 */
class DataStorage {
    var context: Context? = null
        private set

    val isInitialized: Boolean
        get() = context != null

    fun initialize(activity: Activity) {
        if (context == null) {
            context = activity.applicationContext
        }
    }
}

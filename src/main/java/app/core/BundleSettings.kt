/*
 * Reads two flags from the given SharedPreferences on each get and writes them with apply on each
 * set.
 */
package app.core

import android.content.SharedPreferences

class BundleSettings(private val prefs: SharedPreferences) {

    var forceBundled: Boolean
        get() = prefs.getBoolean("key_force_bundled", false)
        set(value) {
            prefs.edit().putBoolean("key_force_bundled", value).apply()
        }

    /**
     * Unlike forceBundled, this defaults to true when unset.
     */
    var disableDownload: Boolean
        get() = prefs.getBoolean("disable_download", true)
        set(value) = prefs.edit().putBoolean("disable_download", value).apply()
}

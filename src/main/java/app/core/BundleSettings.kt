package app.core

import android.content.SharedPreferences

class BundleSettings(private val prefs: SharedPreferences) {

    fun getForceBundled(): Boolean = prefs.getBoolean("key_force_bundled", false)

    /**
     * Defaults to true when never stored, while key_force_bundled defaults to false.
     */
    fun getDisableDownload(): Boolean = prefs.getBoolean("disable_download", true)

    fun setDisableDownload(value: Boolean) =
        prefs.edit().putBoolean("disable_download", value).apply()

    fun setForceBundled(value: Boolean) {
        prefs.edit().putBoolean("key_force_bundled", value).apply()
    }
}

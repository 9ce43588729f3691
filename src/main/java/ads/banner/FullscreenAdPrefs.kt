/*
 * Persists the last fullscreen ad load time in SharedPreferences and answers whether a frequency,
 * converted by frequencyToMillis, has elapsed since; an unset time reads as 0.
 */
package ads.banner

import android.content.SharedPreferences
import clock.Clock
import app.extensions.frequencyToMillis

class FullscreenAdPrefs(private val prefs: SharedPreferences, private val clock: Clock) {
    fun isLoadDue(frequency: Long): Boolean {
        val lastLoaded = prefs.getLong(PREF_TIME_LAST_LOADED, 0)
        val interval = frequencyToMillis(frequency)

        // Strictly greater, so exactly one interval is not yet due.
        return (clock.now() - lastLoaded) > interval
    }

    fun markLoaded() {
        prefs.edit().putLong(PREF_TIME_LAST_LOADED, clock.now()).apply()
    }

    companion object {
        private const val PREF_TIME_LAST_LOADED = "pref_time_last_loaded"
    }
}

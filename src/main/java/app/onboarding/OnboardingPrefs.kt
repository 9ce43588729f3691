/*
 * Persists onboarding flags as SharedPreferences booleans; an unset flag reads false, and setFlag
 * only writes true, asynchronously via apply.
 */
package app.onboarding

import android.content.SharedPreferences

class OnboardingPrefs(
    private val prefs: SharedPreferences
) {

    fun isFlagSet(flag: OnboardingFlag): Boolean = prefs.getBoolean(flag.key(), false)

    fun isCompleted(flag: OnboardingFlag): Boolean = isFlagSet(flag)

    fun setFlag(flag: OnboardingFlag) {
        prefs.edit().putBoolean(flag.key(), true).apply()
    }
}

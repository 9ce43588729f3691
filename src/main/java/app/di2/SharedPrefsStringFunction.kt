/*
 * Adapts SharedPreferences.getString to a plain two-argument function, which yields the given
 * default when the key is absent.
 */
package app.di2

import android.content.SharedPreferences

class SharedPrefsStringFunction(
    private val preferences: SharedPreferences
) : Function2<String, String?, String?> {
    override fun invoke(key: String, default: String?): String? = preferences.getString(key, default)
}

/*
 * Reads a string preference, using the default also when the stored value is null.
 */
package app.extensions

import android.content.SharedPreferences

fun SharedPreferences.getStringOrDefault(key: String, default: String) = getString(key, default) ?: default

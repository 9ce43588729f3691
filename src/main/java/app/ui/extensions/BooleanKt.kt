/*
 * Maps a nullable Boolean to 1 for true and 0 for false or null, and then to "1" or "0".
 */
package app.ui.extensions

fun Boolean?.toInt() = when (this) { true -> 1; else -> 0; }

fun Boolean?.toString() = toInt().toString()

fun boolToString(value: Boolean?): String = value.toInt().toString()

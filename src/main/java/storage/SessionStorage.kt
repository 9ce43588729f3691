package storage

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Keeps one value of type T between app runs.
 */
interface SessionStorage<T> {
    /** The stored value, or null when nothing (readable) is stored. */
    fun load(): T?

    fun save(value: T)

    fun clear()
}

/**
 * Stores the value as Moshi JSON under [key] in [prefs]. An unreadable stored value loads as null.
 */
class SharedPreferencesSessionStorage<T>(
    private val prefs: SharedPreferences,
    type: Class<T>,
    private val key: String,
) : SessionStorage<T> {
    private val adapter: JsonAdapter<T> = Moshi.Builder().build().adapter(type)

    override fun load(): T? {
        val json = prefs.getString(key, null) ?: return null
        return try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            null
        }
    }

    override fun save(value: T) {
        prefs.edit().putString(key, adapter.toJson(value)).apply()
    }

    override fun clear() {
        prefs.edit().remove(key).apply()
    }
}

/*
 * Stores widget data as JSON strings in a private preferences file named after the package with a
 * "_widget" suffix. Gson serializes values on save, and a reified TypeToken deserializes them on
 * read. Each typed save and get pair shares a fixed key, and dimensions get one key per widget id.
 * Malformed JSON reads as null, and missing dimensions fall back to a zero size.
 */
package se.brinevo.app_widget.helpers

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import model.Dimensions
import app.widget.WidgetTeaser
import sm.BitmapDiskCacheEntry

class SharedPrefs {
    companion object

    fun getPreferences(context: Context): SharedPreferences? {
        return context.getSharedPreferences(context.packageName + "_widget", Context.MODE_PRIVATE)
    }

    fun saveData(context: Context, key: String, value: Any?) {
        val prefs = getPreferences(context)
        val edit = prefs?.edit()
        val data = Gson().toJson(value)
        edit?.putString(key, data)?.apply()
    }

    inline fun <reified T> getSavedData(context: Context, key: String): T? {
        val prefs = getPreferences(context)
        val json = prefs?.getString(key, "") ?: ""
        // Because T is reified, the anonymous TypeToken keeps the full generic type of the call
        // site, including type arguments.
        val type = object: TypeToken<T>() {}.type
        return try {
            Gson().fromJson(json, type)
        } catch (exception : JsonSyntaxException) {
            null
        }
    }

    fun saveTeaser(context: Context, item: WidgetTeaser?) = saveData(context, "widgetTeaser", item)
    fun getTeaser(context: Context): WidgetTeaser? = getSavedData(context, "widgetTeaser")

    fun saveBitmap(context: Context, bitmapDiskCache: BitmapDiskCacheEntry) = saveData(context, "widgetBitmap", bitmapDiskCache)
    fun getBitmap(context: Context): BitmapDiskCacheEntry? = getSavedData(context, "widgetBitmap")

    fun saveDimensions(context: Context, widgetId: Int, item: Dimensions?) = saveData(context, "widgetDimensions_" + widgetId, item)
    /**
     * If nothing is stored or the JSON fails to parse, the result is Dimensions(0, 0) rather than
     * null.
     */
    fun getDimensions(context: Context, widgetId: Int): Dimensions = getSavedData(context, "widgetDimensions_" + widgetId) ?: Dimensions(0, 0)
}

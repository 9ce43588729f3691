/*
 * Reads the device's ANDROID_ID from secure settings each time getId is called, then logs it and
 * returns it.
 */
package app.deviceid

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

class AndroidIdProvider(
    private val context: Context
) : IdProvider {
    @SuppressLint("HardwareIds")
    override fun getId(): String? {
        // Any exception while reading becomes null, so getId returns null instead of throwing.
        val androidId = try {
            Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
        log("Android ID: %s".format(androidId))
        return androidId
    }
}

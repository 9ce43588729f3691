package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import se.brinevo.launcher.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Facts about the device the app runs on: form factor, orientation, dark mode and network state.
 * The dark mode follows the configuration until MainActivity reports the night bits of its
 * uiMode through setUiMode; listeners hear of each change.
 */
class DeviceInfo(context: Context) {

    enum class Orientation {
        Portrait,
        Landscape,
    }

    interface Listener {
        fun onUiModeChanged(uiNightMode: Int) {}
    }

    private val context: Context = context.applicationContext ?: context
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var uiNightMode: Int? = null

    /** Tint for icons drawn on the page background. */
    val iconColor: Int
        get() = if (isDarkMode()) Color.WHITE else Color.BLACK

    fun isTablet(): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    fun deviceClass(): Boolean = isTablet()

    fun orientation(): Orientation =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Orientation.Landscape
        } else {
            Orientation.Portrait
        }

    fun setUiMode(uiNightMode: Int) {
        if (this.uiNightMode == uiNightMode) return
        this.uiNightMode = uiNightMode
        listeners.forEach { it.onUiModeChanged(uiNightMode) }
    }

    fun isDarkMode(): Boolean {
        val nightMode = uiNightMode
            ?: (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }

    fun isDarkModeActive(): Boolean = isDarkMode()

    /** Svg assets come in a dark-mode variant; true picks it. */
    fun currentTheme(): Boolean = isDarkMode()

    fun assetVariant(): Boolean = isDarkMode()

    fun isOnline(): Boolean = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET, null)

    fun isWifiConnected(): Boolean =
        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.TRANSPORT_WIFI)

    fun isDataSaverOn(): Boolean =
        connectivityManager()?.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED

    /** The consent notice is a web page, so the device needs a WebView. */
    fun isSupported(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun connectivityManager(): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun hasCapability(capability: Int, transport: Int?): Boolean {
        val manager = connectivityManager() ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(capability) &&
            (transport == null || capabilities.hasTransport(transport))
    }
}

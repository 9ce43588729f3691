package app.twa

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object PackageHelper {
    /**
     * Retrieve the application versionName.
     *
     * @receiver The current context
     * @returns The version name as per the Manifest, or null if it cannot be read
     */
    fun Context.getApplicationVersion(): String? {
        var versionName: String? = null;
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = pInfo.versionName
        } catch (e: Exception) {
            // Any failure leaves versionName null, so callers must handle a missing version.
            DeviceInfo.log("Failed to retrieve application version, will not set be set in request header")
        }
        return versionName
    }

    /**
     * Check if package is installed
     *
     * @receiver            The current context.
     * @param packageName   The package name.
     * @return Whether the package is installed and enabled on this device.
     */
    fun Context.isPackageInstalled(packageName: String): Boolean {
        // Only NameNotFoundException is caught, so other exceptions still propagate.
        var isPackageEnabled = false
        try {
            val appInfo: ApplicationInfo = getPackageManager().getApplicationInfo(packageName, 0)
            // A package that is installed but disabled reports false, the same as a missing one.
            isPackageEnabled = appInfo.enabled
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return isPackageEnabled
    }
}

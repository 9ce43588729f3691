package permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import se.brinevo.lib.MainActivity

/**
 * The runtime permissions the app asks for: notifications (Android 13 and later) and location.
 * A permission already granted is not asked again.
 */
class PermissionHelper {

    fun hasLocationPermission(context: Context): Boolean =
        isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Same as [hasLocationPermission]: whether the app may read the location. */
    fun checkAccess(context: Context?): Boolean = context != null && hasLocationPermission(context)

    fun requestLocationPermission(activity: Activity?) {
        if (activity == null || hasLocationPermission(activity)) return
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_LOCATION
        )
    }

    /**
     * Asks for the notification permission; before Android 13 none is needed. The answer (at once when it was
     * granted before) goes to MainActivity's permission results.
     */
    fun request(activity: MainActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        activity.permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
    }

    private fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        const val REQUEST_LOCATION = 4712
    }
}

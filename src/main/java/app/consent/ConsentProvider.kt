package app.consent

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import se.brinevo.lib.MainActivity

/**
 * Asks the user's consent to notifications once the consent notice is answered and no onboarding
 * asks it instead. Before Android 13 no permission is needed, and a granted one is not asked again.
 * The answer goes to MainActivity's permission results.
 */
class ConsentProvider {
    fun request(activity: MainActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) return
        activity.permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
    }
}

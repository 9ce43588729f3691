package testing

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Shadows.shadowOf

/**
 * The user allows what the app asked last: the system's permission screen answers the request it was started for,
 * which reaches the activity's permission results as on a device.
 */
fun Activity.allowRequestedPermissions() {
    val screen = shadowOf(this).nextStartedActivityForResult
    val asked = screen.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    shadowOf(application).grantPermissions(*asked)
    val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
    shadowOf(this).receiveResult(screen.intent, Activity.RESULT_OK, answer)
}

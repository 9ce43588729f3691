package testing

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import app.onboarding.OnboardingDialogFragment
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import se.brinevo.lib.MainActivity

/**
 * The app started as the launcher starts it. After the test its activities are closed, so no screen of it
 * (a Compose one above all) lives on into the next test, which shares Robolectric's sandbox.
 */
class RunningApp : ExternalResource() {
    private val started = mutableListOf<ActivityController<MainActivity>>()

    fun start(): ActivityController<MainActivity> {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        started += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** Starts it and, if onboarding shows (first start), finishes that as its last step does. */
    fun startPastOnboarding(): ActivityController<MainActivity> = start().also { controller ->
        controller.get().supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().singleOrNull()?.finishOnboarding()
        shadowOf(Looper.getMainLooper()).idle()
    }

    override fun after() {
        started.forEach { controller ->
            val state = controller.get().lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
            if (state != Lifecycle.State.DESTROYED) controller.destroy()
        }
    }
}

/**
 * The user allows what the app asked last: the system's permission screen answers the request it was started for,
 * which reaches the activity's permission results as on a device.
 */
fun MainActivity.allowRequestedPermissions() {
    val screen = shadowOf(this).nextStartedActivityForResult
    val asked = screen.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    shadowOf(application).grantPermissions(*asked)
    val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
    shadowOf(this).receiveResult(screen.intent, Activity.RESULT_OK, answer)
}

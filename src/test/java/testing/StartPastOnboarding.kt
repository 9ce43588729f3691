package testing

import android.os.Looper
import androidx.startup.InitializationProvider
import app.onboarding.OnboardingDialogFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import se.brinevo.lib.MainActivity

/** Starts the app as the launcher does and, if onboarding shows (first start), finishes it as its last step does. */
fun startPastOnboarding(): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    shadowOf(Looper.getMainLooper()).idle()
    activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().singleOrNull()?.finishOnboarding()
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

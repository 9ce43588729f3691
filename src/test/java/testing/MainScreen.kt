package testing

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import app.onboarding.OnboardingDialogFragment
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import se.brinevo.lib.MainActivity

/**
 * The app started as the launcher (or [intent]) starts it, its onboarding finished (as AppStartTest), on the start page.
 */
fun startMainScreen(intent: Intent? = null): MainActivity = startMainScreenController(intent).get()

/** As [startMainScreen], with the controller that delivers later intents (newIntent) as the system does. */
fun startMainScreenController(intent: Intent? = null): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
    else Robolectric.buildActivity(MainActivity::class.java, intent)
    val activity = controller.setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single().finishOnboarding()
    waitFor { activity.consentManager.currentPage() != null }
    return controller
}

/** The page on top of the current tab's stack, once it is [T] (waits for it). */
inline fun <reified T : Fragment> MainActivity.waitForPage(): T? {
    waitFor { consentManager.currentPage() is T }
    return consentManager.currentPage() as? T
}

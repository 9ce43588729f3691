package testing

import android.view.View
import androidx.startup.InitializationProvider
import app.core.FeatureFlags
import app.onboarding.OnboardingDialogFragment
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/** Starts the app as AppStartTest does and takes the user past onboarding to the start page with its bottom bar. */
fun startPastOnboarding(): MainActivity = launchPastOnboarding().get()

/** The same, handing back the controller that drives the screen's lifecycle. */
fun launchPastOnboarding(): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    // The feature flags load in the background at app start; on a device they are in by the time the screen starts.
    waitFor { GlobalContext.get().get<FeatureFlags>().isNewOnboardingActive() }
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    waitFor { activity.supportFragmentManager.fragments.any { it is OnboardingDialogFragment } }
    activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single().finishOnboarding()
    waitFor { activity.findViewById<View>(R.id.main_bottom_bar).visibility == View.VISIBLE }
    return controller
}

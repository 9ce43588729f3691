package testing

import android.view.View
import androidx.startup.InitializationProvider
import app.core.FeatureFlags
import app.onboarding.OnboardingDialogFragment
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/** Starts the app as AppStartTest does and takes the user past onboarding to the start page with its bottom bar. */
fun startPastOnboarding(): MainActivity {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    // The feature flags load in the background at app start; on a device they are in by the time the screen starts.
    waitFor { GlobalContext.get().get<FeatureFlags>().isNewOnboardingActive() }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { activity.supportFragmentManager.fragments.any { it is OnboardingDialogFragment } }
    activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single().finishOnboarding()
    waitFor { activity.findViewById<View>(R.id.main_bottom_bar).visibility == View.VISIBLE }
    return activity
}

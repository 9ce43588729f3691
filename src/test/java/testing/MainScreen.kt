package testing

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import app.core.FeatureFlags
import app.onboarding.OnboardingDialogFragment
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/**
 * The app launched as Robolectric, the host, launches it: androidx.startup's provider, then (with [waitForFlags]) the
 * feature flags the app loads in the background at start, which on a device are in by the time the screen starts,
 * then MainActivity from [intent] (the launcher's when null).
 */
fun launchApp(intent: Intent? = null, waitForFlags: Boolean = true): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    if (waitForFlags) waitFor { GlobalContext.get().get<FeatureFlags>().isNewOnboardingActive() }
    val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
    else Robolectric.buildActivity(MainActivity::class.java, intent)
    return controller.setup()
}

/**
 * The app started as the launcher (or [intent]) starts it, its onboarding finished (as AppStartTest), on the start page.
 */
fun startMainScreen(intent: Intent? = null): MainActivity = startMainScreenController(intent).get()

/** As [startMainScreen], with the controller that drives the screen's lifecycle and delivers later intents (newIntent). */
fun startMainScreenController(intent: Intent? = null): ActivityController<MainActivity> {
    val controller = launchApp(intent)
    val activity = controller.get()
    waitFor { activity.supportFragmentManager.fragments.any { it is OnboardingDialogFragment } }
    activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single().finishOnboarding()
    waitFor { activity.fragmentNavigator.currentPage() != null && activity.findViewById<View>(R.id.main_bottom_bar).visibility == View.VISIBLE }
    return controller
}

/** The page on top of the current tab's stack, once it is [T] (waits for it). */
inline fun <reified T : Fragment> MainActivity.waitForPage(): T? {
    waitFor { fragmentNavigator.currentPage() is T }
    return fragmentNavigator.currentPage() as? T
}

/** The last added fragment of type T on screen that matches [which], once there is one (5 s at most). */
inline fun <reified T : Fragment> MainActivity.shown(crossinline which: (T) -> Boolean = { true }): T {
    var found: T? = null
    waitFor { found = supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isVisible && which(it) }; found != null }
    return found ?: error("no ${T::class.simpleName} shown; fragments: ${supportFragmentManager.fragments}")
}

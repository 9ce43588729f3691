package testing

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import app.onboarding.OnboardingDialogFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/** Starts the app as AppStartTest does and finishes onboarding, which leads to the start page. */
fun startAtFrontPage(): MainActivity {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single().finishOnboarding()
    waitFor { activity.findViewById<View>(R.id.main_bottom_bar).visibility == View.VISIBLE }
    return activity
}

/** The last added fragment of type T on screen that matches [which], once there is one (5 s at most). */
inline fun <reified T : Fragment> MainActivity.shown(crossinline which: (T) -> Boolean = { true }): T {
    var found: T? = null
    waitFor { found = supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isVisible && which(it) }; found != null }
    return found ?: error("no ${T::class.simpleName} shown; fragments: ${supportFragmentManager.fragments}")
}

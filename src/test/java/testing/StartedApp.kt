package testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import app.onboarding.OnboardingDialogFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/**
 * The app started from its manifest as AppStartTest starts it, onboarding finished, the start page shown, on a
 * device that is online (Robolectric's network has no internet capability by itself).
 */
fun startAppPastOnboarding(): MainActivity {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single().finishOnboarding()
    waitFor { activity.findViewById<View>(R.id.main_bottom_bar).visibility == View.VISIBLE }
    val network = activity.getSystemService(ConnectivityManager::class.java)
    shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    return activity
}

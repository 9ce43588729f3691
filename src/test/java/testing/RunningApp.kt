package testing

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

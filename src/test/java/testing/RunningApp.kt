package testing

import android.os.Looper
import androidx.lifecycle.Lifecycle
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import se.brinevo.lib.MainActivity

/**
 * The app started as the launcher starts it, onboarding and all (see startMainScreen for the app past it). After the
 * test its activities are closed, so no screen of it lives on into the next test, which shares Robolectric's sandbox.
 */
class RunningApp : ExternalResource() {
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /** [newOnboarding]: the flags the app loads at start turn the new onboarding on; the screen starts once they are in. */
    fun start(newOnboarding: Boolean = true): ActivityController<MainActivity> {
        val controller = launchApp(waitForFlags = newOnboarding)
        started += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller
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

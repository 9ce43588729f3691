/*
 * Launches the app in HostApplication, gets past onboarding to the main screen, then asks Koin for
 * every definition it holds. The start page appears only after onboarding finishes. So the test
 * ends onboarding first and waits for the bottom bar before checking the layout and the
 * application's mainActivity.
 */
package se.brinevo.lib

import android.content.Intent
import android.os.Looper
import android.view.View
import app.di2.ContentBinding
import app.onboarding.OnboardingDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import se.brinevo.lib.ui.bottomBar.BottomNavView
import se.brinevo.lib.web.bridge.ExpJsBridge
import testing.HostApplication
import testing.launchApp
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class AppStartTest {

    @OptIn(KoinInternalApi::class)
    @Test
    fun startsWithTheWholeKoinGraphAndLaysOutTheMainScreen() {
        val activity = launchApp().get()
        // Idling the main looper runs the posted start work, so the onboarding fragment is
        // attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        // With the new onboarding on (the backend's flags), onboarding comes first; the start page follows it.
        val onboarding = activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single()
        onboarding.finishOnboarding()
        waitFor { activity.findViewById<View>(R.id.main_bottom_bar).visibility == View.VISIBLE }

        assertSame(activity, (activity.application as ExpApplication).mainActivity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_bottom_bar).visibility)
        assertTrue(activity.findViewById<View>(R.id.content_container) != null)

        // Every definition resolves; screens hand in these values as parameters (parametersOf), like Koin's verify.
        val screenParameters = listOf(Boolean::class, Intent::class, List::class, ContentBinding::class, BottomNavView::class, ExpJsBridge::class)
        val koin = GlobalContext.get()
        // Each distinct definition is asked for once, and a failure is kept unless the innermost
        // cause's message names one of the parameter classes in quotes. That marks a definition
        // that only resolves with parameters; for example, a root message containing
        // 'android.content.Intent' is skipped.
        val failures = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct().mapNotNull { def ->
            runCatching { koin.get<Any>(def.primaryType, def.qualifier) }.exceptionOrNull()
                ?.takeUnless { e -> screenParameters.any { "'${it.javaObjectType.name}'" in generateSequence(e) { it.cause }.last().message.orEmpty() } }
                ?.let { "${def.primaryType.simpleName}: $it" }
        }
        // Comparing against an empty list prints every failing type in the assertion message.
        assertEquals(emptyList<String>(), failures)
    }
}

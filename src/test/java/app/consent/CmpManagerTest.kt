/*
 * Tests consent handling with the Didomi SDK. The notice waits until onboarding reaches its
 * consent step, the user's answer shows in cmpManager.hasConsent, trackers are built from it on
 * resume, and a native action opens the preferences. The second test turns off the WebView system
 * feature so the manager cannot start, and checks that the no-connection view's retry button stays
 * until WebView is available. launchApp with waitForFlags = false returns the ActivityController,
 * so the test can pause and resume the activity.
 */
package app.consent

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import app.onboarding.OnboardingDialogFragment
import io.didomi.sdk.Didomi
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import testing.HostApplication
import testing.launchApp
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class CmpManagerTest {
    /**
     * A getter, so every access reads the SDK's current singleton.
     */
    private val didomi get() = Didomi.getInstance()

    private fun start(): ActivityController<MainActivity> = launchApp(waitForFlags = false)

    @Test
    fun theNoticeWaitsForOnboardingAndTheAnswerReachesAdsAndTrackers() {
        val controller = start()
        val activity = controller.get()
        waitFor { activity.supportFragmentManager.fragments.any { it is OnboardingDialogFragment } }
        val onboarding = activity.supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().single()
        val cmp = activity.cmpManager
        // The SDK is already initialized while onboarding shows, but the notice stays hidden until
        // the consent step.
        assertTrue(didomi.isInitialized)
        assertFalse(didomi.isNoticeVisible)

        // The onboarding's consent step shows the notice; the user accepts all.
        onboarding.requestPushPermission()
        assertTrue(didomi.isNoticeVisible)
        assertFalse(cmp.hasConsent())
        didomi.setUserAgreeToAll()
        assertFalse(didomi.isNoticeVisible)
        // Agreeing to all hides the notice and flips hasConsent, but trackers are not created yet.
        assertTrue(cmp.hasConsent())
        // Trackers are set up per consented vendor when the screen resumes.
        assertNull(cmp.getTracker())
        // Pausing and resuming triggers the per-vendor tracker setup, after which a tracker
        // exists.
        controller.pause().resume()
        assertNotNull(cmp.getTracker())

        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_CMP_SETTINGS))
        assertTrue(didomi.isPreferencesVisible)

        // At the next start, after onboarding, the answer is known: no notice.
        onboarding.finishOnboarding()
        // The SDK instance is a singleton, so the hidden notice here reflects the second
        // activity's decision given the stored answer.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(didomi.isNoticeVisible)
    }

    @Test
    fun withoutAWebViewTheNoConnectionViewRetriesOnceTheManagerCanStart() {
        val packageManager = shadowOf(ApplicationProvider.getApplicationContext<Context>().packageManager)
        // Without WebView the SDK cannot start, and the activity shows the error view with its
        // retry button.
        packageManager.setSystemFeature(PackageManager.FEATURE_WEBVIEW, false)
        val activity = start().get()
        val retry = activity.findViewById<View>(R.id.error_retry_button)
        // Retrying while the feature is still off leaves the error view in place.
        retry.performClick()
        assertNotNull(activity.findViewById<View>(R.id.error_retry_button))

        packageManager.setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        // With WebView back, one retry starts the manager, removes the error view and initializes
        // the SDK.
        retry.performClick()
        assertNull(activity.findViewById<View>(R.id.error_retry_button))
        assertTrue(didomi.isInitialized)
    }
}

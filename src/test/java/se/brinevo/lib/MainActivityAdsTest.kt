/*
 * Starts the main screen with consent given and checks, through the Robolectric log, that Prebid
 * reported a successful start to the app's init listener.
 */
package se.brinevo.lib

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.api.data.InitializationStatus
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import testing.HostApplication
import testing.startConsentedMainScreen

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class MainActivityAdsTest {
    @Test
    fun atStartTheAdSdksAreStartedAndTheAppHearsPrebidReportItsStart() {
        startConsentedMainScreen()
        // The app's init listener, handed to Prebid by initializeAds, heard the SDK report its start.
        assertTrue(ShadowLog.getLogs().any { it.msg == "Prebid init: status: ${InitializationStatus.SUCCEEDED.description}" })
    }
}

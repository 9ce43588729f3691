package se.brinevo.lib

import com.google.android.gms.ads.MobileAds
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams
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
    fun atStartPrebidAndMobileAdsStartWithTheAppsSettingsAndBidsCarryTheGivenConsent() {
        // The SDKs live as long as the JVM: what an earlier test's app set in them is cleared first.
        PrebidMobile.setPrebidServerHost(null)
        TargetingParams.setBundleName(null)
        TargetingParams.setGDPRConsentString(null)
        MobileAds::class.java.getDeclaredField("status").apply { isAccessible = true }.set(null, null)
        startConsentedMainScreen()

        assertEquals(Host.RUBICON, PrebidMobile.getPrebidServerHost())
        assertEquals("se.brinevo.launcher", TargetingParams.getBundleName())
        assertEquals(true, TargetingParams.isSubjectToGDPR())
        // The app's init listener heard Prebid report its start.
        assertTrue(ShadowLog.getLogs().any { it.msg == "Prebid init: status: ${InitializationStatus.SUCCEEDED.description}" })
        assertNotNull(MobileAds.getInitializationStatus())
        // The consent the user gave goes with the bid requests.
        val consent = Didomi.getInstance().userStatus.consentString
        assertTrue(consent.isNotEmpty())
        assertEquals(consent, TargetingParams.getGDPRConsentString())
    }
}

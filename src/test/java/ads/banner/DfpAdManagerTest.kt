package ads.banner

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.preference.PreferenceManager
import androidx.startup.InitializationProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.lib.MainActivity
import testing.HostApplication
import testing.LocalBackend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class DfpAdManagerTest {
    @Test
    fun aBannerIsAskedForOnlyWithConsentAndShowsInTheFullscreenSheet() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val dfp = GlobalContext.get().get<DfpAdManager>()
        val ad = dfp.createBanner("panorama1", null, LocalBackend.baseUrl + "/", activity)
        val answers = mutableListOf<String>()
        ad.listener = object : DfpBannerAd.Listener {
            override fun onBannerLoaded(ad: DfpBannerAd) { answers += "loaded" }
            override fun onBannerFailed(ad: DfpBannerAd, reason: String) { answers += reason }
        }
        val space = AdSpaceMultiPlatform.AdSpace("panorama", 1, "panorama1", listOf(Dimension(320, 320)), null, prebidEnabled = true)

        dfp.loadAd(ad, space)
        assertEquals(emptyList<String>(), answers)
        Didomi.getInstance().setUserAgreeToAll()
        dfp.loadAd(ad, space)
        // The ad service stand-in has no ads: the request is answered with no fill.
        assertEquals(listOf("ERROR_CODE_NO_FILL"), answers)

        // The fullscreen sheet, with the ad debug menu button the debug menu switches on.
        activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE).edit().putBoolean("activate_ads_debug", true).commit()
        activity.router.showAd(ad)
        val sheet = activity.binding.fullscreenAd
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet.root).state)
        assertSame(sheet.dfpAdContent, ad.view.parent)
        assertEquals(View.VISIBLE, sheet.settingsButton.visibility)
        sheet.adToolbar.performClick()
        assertFalse(activity.isBottomSheetVisible())

        // With consent to geolocation, every resume sends the last known position to the ad geo lookup.
        val position = Location(LocationManager.PASSIVE_PROVIDER).apply { latitude = 57.7; longitude = 11.9 }
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, position)
        controller.pause().resume()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        waitFor { prefs.contains("bongeoCode") }
        assertEquals("SE-O-1480", prefs.getString("bongeoCode", null))
    }
}

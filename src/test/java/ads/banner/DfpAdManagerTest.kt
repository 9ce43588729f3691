/*
 * Takes one ad through its life on the main screen under Robolectric. A section opened through the
 * router lays out its panorama banner with the section's ad unit, without a load. A load after
 * consent fails and hides the view. The router then moves the same view into the expanded
 * fullscreen sheet, which a toolbar click closes. Finally, a pause and resume with a last known
 * passive location fills the geo code preference. The steps share one activity and one ad object,
 * so their order matters.
 */
package ads.banner

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.preference.PreferenceManager
import ads.AdRegistry
import app.bridge.NavigationEvents
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreenController
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class DfpAdManagerTest {
    @Test
    fun aFeedAdRowAsksForItsUnitOnlyWithConsentAndTheFullscreenSheetShowsAnAd() {
        val controller = startMainScreenController()
        val activity = controller.get()
        fun openSection() = activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.STANDARD_SECTION, LocalBackend.baseUrl + "/ekonomi/")))
        // lastOrNull picks the newest registered ad at that position, ignoring earlier
        // registrations.
        fun banner() = AdRegistry.ads().lastOrNull { it.position == "panorama1" }

        // The section's ad row lays out its banner with the section's ad unit; without consent nothing is asked.
        openSection()
        // The banner counts as laid out only once its view has a parent.
        waitFor { banner()?.view?.parent != null }
        val ad = banner()!!
        assertEquals("/21799830913/newsdesk/ekonomi", ad.adUnitId())
        assertEquals(R.id.dfp_ad_content, (ad.view.parent as View).id)
        // Not failed yet shows that no load was tried before consent.
        assertFalse(ad.failed)
        // With consent the ad layer asks; the ad service stand-in has no ads, so the banner stays hidden.
        Didomi.getInstance().setUserAgreeToAll()
        // loadAd is called directly with an ad space for the same position and a single 320 by 320
        // size. The assertions right after rely on the failure being recorded before it returns.
        GlobalContext.get().get<DfpAdManager>().loadAd(ad, AdSpaceMultiPlatform.AdSpace("panorama", 1, "panorama1", listOf(Dimension(320, 320)), null))
        assertTrue(ad.failed)
        assertEquals(View.GONE, ad.view.visibility)

        // The fullscreen sheet, with the ad debug menu button the debug menu switches on.
        activity.getSharedPreferences("${activity.packageName}_preferences", Context.MODE_PRIVATE).edit().putBoolean("activate_ads_debug", true).commit()
        activity.router.showAd(ad)
        val sheet = activity.binding.fullscreenAd
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet.root).state)
        // The view is moved, not copied: its parent is now the sheet's content container instead
        // of the row's.
        assertSame(sheet.dfpAdContent, ad.view.parent)
        assertEquals(View.VISIBLE, sheet.settingsButton.visibility)
        sheet.adToolbar.performClick()
        assertFalse(activity.isBottomSheetVisible())

        // With consent to geolocation, every resume sends the last known position to the ad geo lookup.
        val position = Location(LocationManager.PASSIVE_PROVIDER).apply { latitude = 57.7; longitude = 11.9 }
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, position)
        // The lookup starts on resume and its result arrives asynchronously, hence the wait below.
        controller.pause().resume()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        waitFor { prefs.contains("bongeoCode") }
        assertEquals("SE-O-1480", prefs.getString("bongeoCode", null))
    }
}

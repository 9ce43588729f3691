/*
 * Checks that, on a consented main screen, tracked page data reaches the Parse.ly tracker. The
 * broadcast info sets the engaged URL and the page view is recorded. Flushing the tracking
 * listeners then ends engagement.
 */
package app.ads

import com.parsely.parselyandroid.ParselyTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.tracking.TrackingManager
import testing.HostApplication
import testing.LocalBackend
import testing.startConsentedMainScreen
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class AdTrackerTest {

    @Test
    fun thePartnerGetsPageViewsAndEngagementWhileThePageIsShown() {
        startConsentedMainScreen()
        val tracking = GlobalContext.get().get<TrackingManager>()
        // A random path keeps the URL unique, so pageViews cannot already hold it from another
        // test.
        val url = "${LocalBackend.baseUrl}/sport/${UUID.randomUUID()}"
        val page = StandardTrackingInfo(contentId = "s1", title = "Sport", linkUrl = url)
        tracking.broadcastTrackingInfo(page)
        tracking.trackPageView(page)
        val partner = ParselyTracker.sharedInstance()
        assertEquals(url, partner.engagedUrl)
        assertTrue(url in partner.pageViews)

        // flushListeners is the step that clears the engaged URL; the page view list is not
        // checked afterward.
        tracking.flushListeners()
        assertNull(partner.engagedUrl)
    }
}

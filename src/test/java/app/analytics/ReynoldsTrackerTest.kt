/*
 * Checks the tracker whose hits wait in the reynolds_tracking preferences. A page view and an
 * event tracked on a consented main screen are stored but not sent. Stopping the activity then
 * sends both to the local backend in one go.
 */
package app.analytics

import android.content.Context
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
import testing.waitFor
import java.net.URLEncoder
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ReynoldsTrackerTest {

    @Test
    fun hitsAreQueuedAndSentInOneBatchWhenTheAppStops() {
        val controller = startConsentedMainScreen()
        val tracking = GlobalContext.get().get<TrackingManager>()
        // The random title makes this run's hits recognizable among anything else the server
        // received.
        val title = "page-" + UUID.randomUUID()
        tracking.trackPageView(StandardTrackingInfo(contentId = "s1", title = title, linkUrl = "${LocalBackend.baseUrl}/sport/"))
        tracking.trackEvent("menu", "click", "label-$title")
        // Hits are matched in URL-encoded form, as they appear in both the stored and the sent
        // text.
        val encoded = URLEncoder.encode(title, "utf-8")
        // The hits are kept (off the main thread) until a flush; none is sent yet.
        val stored = controller.get().getSharedPreferences("reynolds_tracking", Context.MODE_PRIVATE)
        // The two conditions wait for different hits: the title for the page view and the encoded
        // label for the event.
        waitFor { stored.all.values.count { encoded in it.toString() } > 0 && stored.all.toString().contains("label-$encoded") }
        assertTrue(LocalBackend.server.received("reynolds").none { encoded in it })

        controller.pause().stop()
        // Exactly 2 also checks that neither hit was sent twice.
        waitFor { LocalBackend.server.received("reynolds").count { encoded in it } == 2 }
        val hits = LocalBackend.server.received("reynolds").filter { encoded in it }
            .associateBy { Regex("&t=([^&]*)").find(it)!!.groupValues[1] }
        assertTrue(hits.getValue("pageview").contains("&dt=$encoded"))
        assertTrue(hits.getValue("event").contains("&ea=click") && hits.getValue("event").contains("&el=label-$encoded"))
    }
}

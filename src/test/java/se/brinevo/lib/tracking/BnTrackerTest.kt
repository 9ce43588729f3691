package se.brinevo.lib.tracking

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import testing.HostApplication
import testing.LocalBackend
import testing.startConsentedMainScreen
import testing.waitFor
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class BnTrackerTest {

    private fun sentEvents(): List<JsonObject> = LocalBackend.server.received("bn")
        .flatMap { JsonParser.parseString(it).asJsonObject.getAsJsonArray("requests").map { e -> e.asJsonObject } }

    @Test
    fun pageViewsAndScreensReachTheCollectorWithTheDeclaredNamesOnFlush() {
        startConsentedMainScreen()
        val tracking = GlobalContext.get().get<TrackingManager>()
        assertNotNull(tracking.cmpManager.getTracker())
        val title = "page-" + UUID.randomUUID()
        tracking.trackPageView(StandardTrackingInfo(contentId = "s1", title = title, linkUrl = "${LocalBackend.baseUrl}/sport/"))
        tracking.trackScreen("screen-$title")
        tracking.flushListeners()

        waitFor { sentEvents().count { title in it.toString() } == 2 }
        val (page, screen) = sentEvents().filter { title in it.toString() }
        assertEquals("page_view", page["event_name"].asString)
        assertEquals(tracking.pageViewId, page["page_view_id"].asString)
        assertEquals("${LocalBackend.baseUrl}/sport/", page["location"].asString)
        assertEquals(title, page.getAsJsonObject("content")["title"].asString)
        assertEquals("screen_view", screen["event_name"].asString)
    }
}

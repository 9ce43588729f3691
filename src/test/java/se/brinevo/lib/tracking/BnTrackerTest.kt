/*
 * Checks that page views and screen views wait in the tracker's stored queue and reach the local
 * backend's collector only after a flush. A random title tags this run's events, so events from
 * other tests on the same server or in the same queue are not counted. The test first waits until
 * both events are in the queue and checks that the collector has none of them. It then flushes,
 * matches the received events by their names and checks their fields.
 */
package se.brinevo.lib.tracking

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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

    /**
     * Each body that the backend recorded under "bn" holds a "requests" array, and flattening
     * these gives one JSON object per event across all batches.
     */
    private fun sentEvents(): List<JsonObject> = LocalBackend.server.received("bn")
        .flatMap { JsonParser.parseString(it).asJsonObject.getAsJsonArray("requests").map { e -> e.asJsonObject } }

    @Test
    fun pageViewsAndScreensReachTheCollectorWithTheDeclaredNamesOnFlush() {
        startConsentedMainScreen()
        val tracking = GlobalContext.get().get<TrackingManager>()
        // The test fails early if the consent manager holds no tracker, because everything after
        // this line relies on one.
        assertNotNull(tracking.cmpManager.getTracker())
        val title = "page-" + UUID.randomUUID()
        tracking.trackPageView(StandardTrackingInfo(contentId = "s1", title = title, linkUrl = "${LocalBackend.baseUrl}/sport/"))
        tracking.trackScreen("screen-$title")
        // Both wait in the queue (stored off the main thread) until a flush sends them.
        val queue = GlobalContext.get().get<BnTracker>().storage.dao
        // getBatch runs inside runBlocking on the IO dispatcher, not on the main thread that
        // waitFor keeps idling, and a batch of 100 rows is enough to include both events.
        waitFor { runBlocking(Dispatchers.IO) { queue.getBatch(100) }.count { title in it.jsonString } == 2 }
        assertTrue(sentEvents().none { title in it.toString() })
        tracking.flushListeners()

        waitFor { sentEvents().count { title in it.toString() } == 2 }
        // associateBy keeps only the last event for each event_name, and the wait above has
        // already required exactly two matching events.
        val events = sentEvents().filter { title in it.toString() }.associateBy { it["event_name"].asString }
        val page = events.getValue("page_view")
        assertEquals(tracking.pageViewId, page["page_view_id"].asString)
        assertEquals("${LocalBackend.baseUrl}/sport/", page["location"].asString)
        assertEquals(title, page.getAsJsonObject("content")["title"].asString)
        assertEquals("screen-$title", events.getValue("screen_view").getAsJsonObject("content")["title"].asString)
    }
}

/*
 * Checks, against the local backend, that a teaser widget showing several rows on a page sends
 * exactly one impression event when that page pauses. sentEvents reads the tracking batches the
 * backend received under "bn", skips the ones sent before the test began, and flattens each
 * batch's "requests" array into single events. The test then keeps only the events named
 * "impression".
 */
package app.feed

import app.section.WebPageFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.HostApplication
import testing.LocalBackend
import testing.shown
import testing.startMainScreenController
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ContentAdapterTest {

    /**
     * Dropping the bodies counted before the activity started keeps events from earlier tests in
     * this JVM out of the result. For example, with after = 3 and five bodies received, only the
     * last two are parsed. Each body must be a JSON object holding a "requests" array, or parsing
     * throws.
     */
    private fun sentEvents(after: Int): List<JsonObject> = LocalBackend.server.received("bn").drop(after)
        .flatMap { JsonParser.parseString(it).asJsonObject.getAsJsonArray("requests").map { e -> e.asJsonObject } }

    @Test
    fun theShownRowsOfAWidgetReportItsImpressionOnceWhenThePageGoesAway() {
        val earlier = LocalBackend.server.received("bn").size
        val controller = startMainScreenController()
        Didomi.getInstance().setUserAgreeToAll()
        // The pause and resume cycle runs after consent is given, so the screen is resumed with
        // consent already in place.
        val activity = controller.pause().resume().get()
        activity.binding.mainBottomBar.getChildAt(1).performClick() // the Sport tab, shown with consent given
        val page = activity.shown<WebPageFragment> { it.url.endsWith("/sport/") }
        waitFor { page.viewBinding.list.childCount > 1 }
        // This is a lambda rather than a value, so each waitFor poll reads the backend again.
        val impressions = { sentEvents(earlier).filter { it["event_name"].asString == "impression" } }

        // The page flushes its trackers when it pauses.
        controller.pause()
        waitFor { impressions().isNotEmpty() }
        // The section's teaser widget (several rows on screen): one impression, with the backend's params, on the page.
        val impression = impressions().single()
        assertEquals("sport", impression.getAsJsonArray("event_params").single().asJsonObject["value"].asString)
        assertEquals("${LocalBackend.baseUrl}/sport/", impression["location"].asString)
    }
}

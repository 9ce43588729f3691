/*
 * Checks that a deferred app link from the Facebook SDK opens the page it names once the main
 * screen is up. The GraphApi shadow answers every Graph request. Only a request whose event is
 * DEFERRED_APP_LINK gets applink_args, which point at the local backend's culture tag page. The
 * test then waits for a TagPageFragment with that URL.
 */
package se.brinevo.lib

import app.tagpage.TagPageFragment
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.FacebookInitProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitForPage

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class, shadows = [MainActivityDeferredLinkTest.GraphApi::class])
class MainActivityDeferredLinkTest {
    /** The Facebook Graph API, which can't be reached here: it knows a deferred app link for this install. */
    @Implements(GraphRequest::class)
    class GraphApi {
        /**
         * The request being executed; its graph object tells which event is asked about.
         */
        @RealObject lateinit var request: GraphRequest

        @Implementation
        fun executeAndWait(): GraphResponse {
            val deferred = request.graphObject?.optString("event") == "DEFERRED_APP_LINK"
            // This JSON, sent as a string, carries method applink and the target URL.
            val args = JSONObject().put("version", "2").put("bridge_args", JSONObject().put("method", "applink"))
                .put("method_args", JSONObject().put("target_url", "${LocalBackend.baseUrl}/tagg/culture"))
            // There is no connection and no error; other events get an empty object.
            return GraphResponse(request, null, "", JSONObject().apply { if (deferred) put("applink_args", args.toString()) })
        }
    }

    @Test
    fun aDeferredAppLinkFromAnAdOpensItsPageWhenTheFirstOnboardingEnds() {
        // The SDK starts from the init provider the manifest registers, as on a device (Robolectric starts no providers).
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val activity = startMainScreen()
        // If waitForPage gives null, the URL compares as null and the assert fails.
        assertEquals("${LocalBackend.baseUrl}/tagg/culture", activity.waitForPage<TagPageFragment>()?.url)
    }
}

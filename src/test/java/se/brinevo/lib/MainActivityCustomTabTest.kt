/*
 * Routes external links through the main activity's router and reads the URI of the activity each
 * one starts. It checks the added source parameter and the consent parameter.
 */
package se.brinevo.lib

import app.bridge.NavigationEvents
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class MainActivityCustomTabTest {
    /**
     * The query parameter name under which the consent is passed.
     */
    private val consent = "didomiConfig.user.externalConsent.value"

    @Test
    fun anExternalLinkOpensInACustomTabWithTheAppsSourceAndTheConsentForAllowedHosts() {
        val activity = startMainScreen()
        // Consent is granted before any link opens, so the consent parameter has a value to carry.
        Didomi.getInstance().setUserAgreeToAll()
        // Throws if the link started no activity, since the data is forced non-null.
        fun open(url: String) = activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.EXTERNAL, url)))
            .let { shadowOf(activity).nextStartedActivity.data!! }

        val partner = open(LocalBackend.baseUrl + "/partner?x=1")
        // Query parameters already in the link survive the added ones.
        assertEquals("1", partner.getQueryParameter("x"))
        assertEquals("android-app.newsapp.example", partner.getQueryParameter("utm_source"))
        // The consent value is JSON, and finding its "purposes" key is enough to show it was
        // attached.
        assertTrue(partner.getQueryParameter(consent)!!.contains("\"purposes\""))

        // A link that names its source keeps it; a host outside the consent's allowed domains gets no consent.
        val other = open("https://www.example.com/a?utm_source=mail")
        assertEquals("mail", other.getQueryParameter("utm_source"))
        assertNull(other.getQueryParameter(consent))
    }
}

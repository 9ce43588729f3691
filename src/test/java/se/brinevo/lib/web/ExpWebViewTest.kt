package se.brinevo.lib.web

import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import app.auth.AuthFlow
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.web.ContentFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.MainActivity
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.signIn
import testing.startMainScreen
import testing.waitFor
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ExpWebViewTest {

    /** Opens an internal web page and returns the cookies the WebView holds for the backend's host once [settled]. */
    private fun openPage(activity: MainActivity, page: String, settled: (String) -> Boolean): String {
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.INTERNAL_WEB, page)))
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().lastOrNull()?.let { shadowOf(it.binding.webView).lastLoadedUrl } != null }
        waitFor { settled(cookies()) }
        return cookies()
    }

    private fun cookies() = CookieManager.getInstance().getCookie(LocalBackend.baseUrl).orEmpty()

    /** The cookie's value; "" when it is not set or was cleared (Robolectric keeps an expired cookie as empty). */
    private fun cookie(cookies: String, name: String) = Regex("(?:^|; )$name=([^;]*)").find(cookies)?.groupValues?.get(1).orEmpty()

    /** Whom the backend knows by [idToken], as a page reading the cookie would ask it. */
    private fun userNameFor(idToken: String?): String {
        val connection = URL(LocalBackend.baseUrl + "/user/entitlements").openConnection() as HttpURLConnection
        connection.setRequestProperty("X-Bnidtoken", idToken)
        return Regex("\"userName\":\"([^\"]*)\"").find(connection.inputStream.reader().readText())!!.groupValues[1]
    }

    @Test
    fun aSignedInReaderSPageCarriesTheIdTokenCookieAndLoggingOutClearsIt() {
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        val auth = GlobalContext.get().get<AuthFlow>()
        activity.signIn()

        val signedIn = openPage(activity, LocalBackend.baseUrl + "/support") { cookie(it, "bnid").isNotEmpty() }
        assertEquals("Test Reader", userNameFor(cookie(signedIn, "bnid")))
        // The reader is unpaid: no entitlement cookie, and the access-token cookie is always cleared.
        assertEquals("" to "", cookie(signedIn, "whoami") to cookie(signedIn, "accessToken"))

        activity.router.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_LOGOUT))
        Browser.answerAuthRequest(activity)
        waitFor { !auth.isReady() }
        // The cookies go with the next page loaded (the open page keeps its own until it reloads).
        val signedOut = openPage(activity, LocalBackend.baseUrl + "/plus") { cookie(it, "bnid").isEmpty() }
        assertEquals("", cookie(signedOut, "bnid"))
        assertEquals("light", cookie(signedOut, "colorScheme"))
    }
}

/*
 * Tests AuthServiceImpl directly against the local backend's OIDC endpoint, without the app's Koin
 * graph. The test first obtains a login intent, follows the server's redirect by hand and feeds
 * back an AppAuth AuthorizationResponse. It then refreshes tokens and logs out with an
 * EndSessionResponse. await turns the service's callback API into a return value by pumping the
 * Robolectric main looper, and browse plays the browser. userNameFor asks the backend's
 * entitlements endpoint whom an ID token belongs to; an empty name means the backend no longer
 * knows the token.
 */
package app.auth.service

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.EndSessionResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.Browser
import testing.LocalBackend
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthServiceImplTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val scheme = context.getString(R.string.app_auth_scheme)
    /**
     * Both redirect URIs use the scheme from the app's resources, and the login test asserts that
     * the server redirects to the login one.
     */
    private val config = AuthService.ClientConfiguration(
        Uri.parse(LocalBackend.baseUrl + "/oidc"), "brinevo-app-debug",
        loginRedirectURL = Uri.parse("$scheme://www.newsroom.example/_app_oauth_callback/login"),
        logoutRedirectUrl = Uri.parse("$scheme://www.newsroom.example/_app_oauth_callback/logout"),
        debuggable = true
    )

    /** Waits for AppAuth's background work and its result on the main thread. */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        // The answer is wrapped in a Result so that a null value for a nullable T counts as an
        // answer, distinct from no callback yet.
        var result: Result<T>? = null
        start { result = Result.success(it) }
        // 500 rounds with a 10 ms sleep give at least five seconds; each round runs the tasks
        // posted to the main looper, where the callbacks arrive.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // This returns from await itself, since repeat's lambda is inline.
            result?.let { return it.getOrThrow() }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    /** What the browser does: open the page the app asks for and return where the server redirects. */
    private fun browse(intent: Intent): Uri {
        val page = intent.getParcelableExtra<Intent>("authIntent")!!.data!!
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header (a custom-scheme URI that HTTP cannot
        // fetch) is read instead.
        connection.instanceFollowRedirects = false
        return Uri.parse(connection.getHeaderField("Location"))
    }

    private fun userNameFor(idToken: String?): String {
        val connection = URL(LocalBackend.baseUrl + "/user/entitlements").openConnection() as HttpURLConnection
        connection.setRequestProperty("X-Bnidtoken", idToken)
        // Pulls userName out of the JSON body with a regex; the !! fails the test if the field is
        // absent.
        return Regex("\"userName\":\"([^\"]*)\"").find(connection.inputStream.reader().readText())!!.groupValues[1]
    }

    @Test
    fun logsInThroughTheRedirectSuppliesFreshTokensAndLogsOut() {
        Browser.install(context)
        val auth = AuthServiceImpl()
        auth.initialize(context, config)
        val loginIntent = await<Intent?> { done -> auth.login(loginHint = "second@newsroom.example") { i, _ -> done(i) } }!!
        // The intent carries the serialized AuthorizationRequest under "authRequest"; rebuilding
        // it lets the response be built against the same request and state.
        val request = AuthorizationRequest.jsonDeserialize(loginIntent.getStringExtra("authRequest")!!)
        val redirect = browse(loginIntent)
        assertTrue(redirect.toString().startsWith(config.loginRedirectURL.toString()))
        val back = AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent()
        assertNull(await<BnAppAuthException?> { done -> auth.handleAuthResponse(back) { _, e -> done(e) } })
        assertTrue(auth.isAuthorized())

        // refreshToken(false) hands back the current tokens, while refreshToken(true) forces
        // renewal. The renewed response is flagged updated, has a new ID token, and the backend
        // then no longer knows the old one.
        val first = await<AuthService.TokenResponse?> { done -> auth.refreshToken(false) { t, _ -> done(t) } }!!
        assertEquals("Second Reader", userNameFor(first.idToken))
        val renewed = await<AuthService.TokenResponse?> { done -> auth.refreshToken(true) { t, _ -> done(t) } }!!
        assertTrue(renewed.updated)
        assertNotEquals(first.idToken, renewed.idToken)
        assertEquals("", userNameFor(first.idToken))

        val logoutIntent = await<Intent?> { done -> auth.logout { i, _ -> done(i) } }!!
        val end = EndSessionRequest.jsonDeserialize(logoutIntent.getStringExtra("authRequest")!!)
        // The state from the logout redirect is put into the EndSessionResponse so that it matches
        // the request.
        val state = browse(logoutIntent).getQueryParameter("state")
        assertNull(await<BnAppAuthException?> { done ->
            auth.handleAuthResponse(EndSessionResponse.Builder(end).setState(state).build().toIntent()) { _, e -> done(e) }
        })
        assertFalse(auth.isAuthorized())
        assertEquals("", userNameFor(renewed.idToken))
        // A fresh instance initialized with the same context also reports not authorized, so
        // logout cleared the persisted state and not only this instance's fields.
        assertFalse(AuthServiceImpl().apply { initialize(context, config) }.isAuthorized())
    }
}

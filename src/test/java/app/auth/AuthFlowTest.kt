/*
 * Drives login and logout through the user interface. The account screen is opened by a native
 * action request, Compose nodes are clicked by their visible text, and the fake Browser answers
 * the authorization activity the app starts for a result. AuthFlow's readiness and the
 * EntitlementStore's user name change only after that answer is processed off the test thread, so
 * each check waits with waitFor first. The second test skips Browser.install and expects a dialog
 * carrying the no-activity message.
 */
package app.auth

import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import entitlement.EntitlementStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.Browser
import testing.HostApplication
import testing.shownDialogTexts
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class AuthFlowTest {
    /**
     * An empty rule attaches to whatever Compose content the activity from startMainScreen shows
     * instead of launching its own.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theAccountScreenLogsInThroughTheBrowserAndOutAgain() {
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        val auth = GlobalContext.get().get<AuthFlow>()
        val store = GlobalContext.get().get<EntitlementStore>()

        activity.router.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_PROFILE))
        compose.onNodeWithText("Skapa konto").performClick()
        // Sign-up is a login request that asks the provider for its sign-up page.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Peeking leaves the intent queued while waiting; this call then takes it off
        // Robolectric's queue.
        val signUp = shadowOf(activity).nextStartedActivityForResult.intent
        // The wrapped intent under "authIntent" carries the provider page URL, and its prompt
        // query parameter is "create" for sign-up.
        assertEquals("create", signUp.getParcelableExtra<android.content.Intent>("authIntent")!!.data!!.getQueryParameter("prompt"))

        compose.onNodeWithText("Logga in").performClick()
        Browser.answerAuthRequest(activity)
        waitFor { store.getUserName().isNotEmpty() }
        assertTrue(auth.isReady())
        // The entitlements were fetched with the new ID token (the backend knows the user by it).
        assertEquals("Test Reader", store.getUserName())
        compose.onNodeWithText("Test Reader").assertExists()

        compose.onNodeWithText("Logga ut").performScrollTo().performClick()
        // answerAuthRequest returns the redirect it delivered, which for logout points at the
        // logout callback path.
        val back: Uri = Browser.answerAuthRequest(activity)
        assertTrue(back.toString().contains("/_app_oauth_callback/logout"))
        waitFor { !auth.isReady() }
        assertFalse(auth.isReady())
        // An empty name after logout shows the stored entitlements were cleared along with the
        // session.
        assertEquals("", store.getUserName())
        compose.onNodeWithText("Logga in").assertExists()
    }

    @Test
    fun withoutABrowserLogInExplainsWhy() {
        // Browser.install is not called here, so nothing handles the auth intent and the app shows
        // its error dialog.
        val activity = startMainScreen()
        activity.router.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_LOGIN))
        waitFor { shownDialogTexts().isNotEmpty() }
        assertTrue(activity.getString(R.string.no_activity_found_exception) in shownDialogTexts())
    }
}

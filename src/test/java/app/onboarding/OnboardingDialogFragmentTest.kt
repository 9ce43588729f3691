/*
 * Drives the onboarding dialog of a started app through Compose. It covers the full first start
 * with consent and permissions, the sign-in and account-creation buttons, and a return from
 * sign-in. RunningApp starts the app for each test, and the empty compose rule finds the dialog's
 * Compose content. Notification and location state are set on Robolectric shadows before start,
 * because the visible pages depend on them.
 */
package app.onboarding

import android.Manifest
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bridge.FragmentNavigator
import app.core.BaseContentFragment
import io.didomi.sdk.Didomi
import net.openid.appauth.AuthorizationManagementActivity
import org.json.JSONObject
import entitlement.EntitlementStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import push.PushTagManager
import se.brinevo.lib.MainActivity
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.RunningApp
import testing.allowRequestedPermissions
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class OnboardingDialogFragmentTest {
    @get:Rule val app = RunningApp()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The result is null once the dialog has closed, and singleOrNull also gives null if more than
     * one dialog were shown.
     */
    private fun MainActivity.onboarding() = supportFragmentManager.fragments.filterIsInstance<OnboardingDialogFragment>().singleOrNull()

    @Test
    fun aFirstStartWalksWelcomeNotificationsAndLocationThenTheStartPageAndNeverAgain() {
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        // Notifications are off before start, so their page is listed.
        notifications.setNotificationsEnabled(false)
        val activity = app.start().get()
        // There is no location page yet; according to OnboardingJudgeTest it is added only once
        // consent is given below.
        assertEquals(listOf("welcome_screen", "notifications"), activity.onboarding()!!.viewModel.getVisibleScreens().map { it.id() })

        // Going on from the welcome page asks for consent first; the answer moves on to the notifications page.
        compose.onNodeWithText("Fortsätt utan att logga in").performClick()
        assertTrue(Didomi.getInstance().isNoticeVisible)
        Didomi.getInstance().setUserAgreeToAll()
        compose.onNodeWithText("Tillåt notiser").performClick()
        // The notifications button requests POST_NOTIFICATIONS and nothing else.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Notifications are turned on before the grant, so the app finds them enabled when the
        // permission result arrives.
        notifications.setNotificationsEnabled(true)
        activity.allowRequestedPermissions()

        // With consent given and no location permission yet, the location page follows.
        compose.onNodeWithText("Fortsätt").performClick()
        // This grants the location permission requested from the location page.
        activity.allowRequestedPermissions()
        val navigator = GlobalContext.get().get<FragmentNavigator>()
        // Both conditions are polled together: the dialog is gone and the current page is the
        // start page.
        waitFor { activity.onboarding() == null && (navigator.currentPage() as? BaseContentFragment)?.url == LocalBackend.baseUrl + "/" }
        assertEquals(null, activity.onboarding())
        assertEquals(LocalBackend.baseUrl + "/", (navigator.currentPage() as? BaseContentFragment)?.url)
        // The default tag chosen on the notifications page was registered.
        waitFor { LocalBackend.server.received("push").any { "\"breaking\"" in it } }
        assertTrue(LocalBackend.server.received("push").any { "\"breaking\"" in it })

        // A second start shows no dialog, because onboarding ran to its end once.
        assertEquals(null, app.start().get().onboarding())
    }

    @Test
    fun logInAndCreateAccountOnTheWelcomePageStartTheSignInFlow() {
        // This installs a browser so the sign-in intent has somewhere to go.
        Browser.install(RuntimeEnvironment.getApplication())
        val activity = app.start().get()
        compose.onNodeWithText("Logga in").performClick()
        // peek only looks at the started activity, and the next call takes it, so the second wait
        // sees only the sign-up intent.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val login = shadowOf(activity).nextStartedActivityForResult.intent
        compose.onNodeWithText("Skapa ett konto gratis").performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signUp = shadowOf(activity).nextStartedActivityForResult.intent
        // Both open the provider's sign-in page; creating an account asks it for the sign-up form.
        assertEquals(AuthorizationManagementActivity::class.java.name, login.component?.className)
        // The login request asks for "select_account consent", while the sign-up request asks for
        // "create".
        assertEquals("select_account consent", JSONObject(login.getStringExtra("authRequest")!!).getString("prompt"))
        assertEquals("create", JSONObject(signUp.getStringExtra("authRequest")!!).getString("prompt"))
    }

    @Test
    fun withTheNotificationsPageLastAllowingSavesTheChosenTagsAndASignInReturnSkipsTheLogInButtons() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // Location is granted before start, so its page never joins the list.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        Browser.install(context)
        val activity = app.start().get()

        // Back from the sign-in page (the provider redirects to the app), the welcome page is skipped: no log-in buttons.
        compose.onNodeWithText("Logga in").performClick()
        Browser.answerAuthRequest(activity)
        // The wait needs both a signed-in store and no node with that text, since the login state
        // alone does not prove the page changed.
        waitFor { GlobalContext.get().get<EntitlementStore>().isLoggedIn() && compose.onAllNodesWithText("Logga in").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Logga in").assertDoesNotExist()

        // Location is allowed already, so after consent the notifications page is the last; allowing ends onboarding with the tags saved.
        Didomi.getInstance().setUserAgreeToAll()
        assertEquals(listOf("welcome_screen", "notifications"), activity.onboarding()!!.viewModel.getVisibleScreens().map { it.id() })
        // This waits up to 5000 ms for the notifications page to appear.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Tillåt notiser").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Tillåt notiser").performClick()
        activity.allowRequestedPermissions()
        val tags = GlobalContext.get().get<PushTagManager>()
        waitFor { tags.getSubscribedTags().isNotEmpty() }
        assertEquals(null, activity.onboarding())
        // Exactly one tag, "breaking", is saved: the default one on that page.
        assertEquals(listOf("breaking"), tags.getSubscribedTags().map { it.tag })
    }
}

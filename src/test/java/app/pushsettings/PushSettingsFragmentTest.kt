/*
 * Checks that push tags chosen in the app are uploaded to the backend. Both tests read the tags
 * array from the last body the local backend received on its push endpoint. The first opens push
 * settings through the router, toggles Sport and then pauses the screen. The second starts the app
 * with the old onboarding and accepts the consent notice. It then expects the start page, the
 * breaking tag and the push onboarding flag.
 */
package app.pushsettings

import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.preference.PreferenceManager
import app.bridge.FragmentNavigator
import app.bridge.NavigationEvents
import app.core.BaseContentFragment
import app.onboarding.OnboardingFlag
import app.onboarding.OnboardingPrefs
import io.didomi.sdk.Didomi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import testing.HostApplication
import testing.startMainScreenController
import testing.LocalBackend
import testing.RunningApp
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PushSettingsFragmentTest {
    /**
     * The second test starts the app through this rule, with the onboarding it chooses.
     */
    @get:Rule val app = RunningApp()
    /**
     * An empty compose rule owns no activity; it finds the Compose content of whichever activity
     * the test starts.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Null until something is received on push; otherwise the tags array as compact JSON text,
     * e.g. ["sport"], compared below as a string.
     */
    private fun lastUploadedTags() = LocalBackend.server.received("push").lastOrNull()?.let { JSONObject(it).getJSONArray("tags").toString() }

    @Test
    fun aTagToggledInPushSettingsIsSavedWhenTheScreenIsLeft() {
        val start = startMainScreenController()
        // Opens push settings as an app action link would, through the activity's router.
        start.get().router.handleRequest(NavigationEvents.ArticleLink(AppActionLink(Identifier.PUSHES)))
        // The tag's toggle sits beside its title.
        compose.onNodeWithText("Sport").onParent().onChildren().filter(hasClickAction()).onFirst().performClick()
        // Pausing the activity stands for leaving the screen; the upload is expected only after
        // this, not at the toggle.
        start.pause()
        waitFor { lastUploadedTags() == "[\"sport\"]" }
        assertEquals("[\"sport\"]", lastUploadedTags())
    }

    @Test
    fun theOldPushOnboardingSavesTheDefaultTagsAndOpensTheStartPage() {
        // The new onboarding is off (flags overridden in the debug menu, all off): a first start opens the old
        // one once the consent notice is answered.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_override_meowth", true).commit()
        app.start(newOnboarding = false)
        // Agreeing to all answers the consent notice, after which the old onboarding shows.
        Didomi.getInstance().setUserAgreeToAll()

        // "Klar" is the text of the onboarding's confirm button.
        compose.onNodeWithText("Klar").performClick()
        val navigator = GlobalContext.get().get<FragmentNavigator>()
        // Both the navigation and the upload are awaited together, since either may finish first.
        waitFor { (navigator.currentPage() as? BaseContentFragment)?.url == LocalBackend.baseUrl + "/" && lastUploadedTags() == "[\"breaking\"]" }
        assertEquals(LocalBackend.baseUrl + "/", (navigator.currentPage() as? BaseContentFragment)?.url)
        assertEquals("[\"breaking\"]", lastUploadedTags())
        // The onboarding must also record its push step as done.
        assertTrue(GlobalContext.get().get<OnboardingPrefs>().isFlagSet(OnboardingFlag.PUSH_NOTIFICATION))
    }
}

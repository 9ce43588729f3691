/*
 * Opens the discover menu once the app has downloaded its remote menu and checks that search is
 * embedded as a child fragment. It then taps a menu entry by its text and expects that entry's tag
 * page to open. The Compose rule finds the menu's nodes in the activity's Compose content.
 */
package app.discover

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import app.tagpage.TagPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.lib.content.search.SearchFragment
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import testing.waitForPage
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class MenuFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theDiscoverMenuEmbedsSearchAndOpensATappedLink() {
        val activity = startMainScreen()
        // The menu the app downloaded at this start (RemoteMenuManagerTest covers bundled and downloaded).
        waitFor { File(activity.filesDir, "remoteMenu/remote_menu.json").exists() }
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_MENU))
        val menu = activity.waitForPage<MenuFragment>()!!
        // Search lives among the menu's child fragments, not the activity's.
        assertTrue(menu.childFragmentManager.fragments.any { it is SearchFragment })

        // The "Culture" entry links to the backend's culture tag page, checked on the next line.
        compose.onNodeWithText("Culture").performClick()
        assertEquals("${LocalBackend.baseUrl}/tagg/culture", activity.waitForPage<TagPageFragment>()?.url)
    }
}

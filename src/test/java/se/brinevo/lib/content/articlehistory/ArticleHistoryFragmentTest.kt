/*
 * Walks the reading history screen end to end. It seeds one old entry, reads a new article, turns
 * history on with the Compose switch, then deletes rows one at a time and then all at once. Texts
 * are found through the Compose helpers searching the fragment's view, and every delete goes
 * through an AlertDialog confirmed by confirm. The steps must run in this order, as each leaves
 * the state the next one checks.
 */
package se.brinevo.lib.content.articlehistory

import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsProperties
import app.article.ArticleFragment
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.history.ArticleHistoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import testing.HostApplication
import testing.LocalBackend
import testing.clickCompose
import testing.clickComposeText
import testing.composeTexts
import testing.shown
import testing.startMainScreen
import testing.waitFor
import testing.waitForCompose

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ArticleHistoryFragmentTest {

    @Test
    fun theSwitchTurnsHistoryOnAndRowsCanBeDeletedOneOrAll() {
        val activity = startMainScreen()
        // The database is a process-wide instance, so it is cleared and seeded off the main thread
        // before the screen reads it.
        runBlocking(Dispatchers.IO) {
            ArticleHistoryDatabase.getInstance().historyDao().deleteAll() // what earlier tests in this JVM read
            // One older entry, so the article read below must sort above it.
            ArticleHistoryDatabase.getInstance().historyDao().insert(ArticleHistoryItem("old", "An older read", null, 1, null, false, LocalBackend.baseUrl + "/old"))
        }
        // An article read now goes into the history too.
        val url = LocalBackend.baseUrl + "/sport/a/a3/derby-ends-in-late-winner"
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.STANDARD_ARTICLE, url)))
        // Waiting for the article to load makes sure the read is recorded before the history
        // opens.
        activity.shown<ArticleFragment> { it.url == url }.getViewModel().let { vm -> waitFor { vm.article != null } }

        activity.router.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_ARTICLE_HISTORY))
        val history = activity.shown<ArticleHistoryFragment>()
        val screen = history.requireView()
        screen.waitForCompose { texts -> texts.any { it.startsWith("Slå på din läshistorik") } }
        // The switch is the node with a toggleable state, and clicking it writes the preference
        // checked next.
        screen.clickCompose { it.config.contains(SemanticsProperties.ToggleableState) }
        assertTrue(GlobalContext.get().get<SharedPreferences>().getBoolean("article_history_active", false))

        // Shown again (the switch takes effect then), the history lists the reads, newest on top.
        activity.supportFragmentManager.beginTransaction().hide(history).commitNow()
        activity.supportFragmentManager.beginTransaction().show(history).commitNow()
        val (newest, older) = "Derby ends with a late winner" to "An older read"
        screen.waitForCompose { texts -> newest in texts }
        // Of the two titles, the one listed first must be the newest.
        assertEquals(newest, screen.composeTexts().first { it == newest || it == older })

        // Delete one (the top row), confirmed in its dialog.
        screen.clickComposeText("Ta bort")
        confirm()
        // The older row must still be listed, so only one row went.
        screen.waitForCompose { texts -> newest !in texts && older in texts }
        assertFalse(screen.composeTexts().contains(newest))

        // Delete all, confirmed: the empty view.
        screen.clickComposeText("Rensa allt")
        confirm()
        // The empty view's text shows that no rows are left.
        screen.waitForCompose { texts -> "Hoppsan, här var det tomt!" in texts }
        assertFalse(screen.composeTexts().contains(older))
    }

    /**
     * Clicks the positive button of the latest dialog; the cast fails if that dialog isn't an
     * AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

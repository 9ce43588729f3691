/*
 * Sends launch and new intents to the main activity through its controller and checks which page
 * opens and which origin TrackingInfo2 records. The intents cover http links to backend URLs, a
 * tapped push identified by its extras, links in the app's own scheme carrying an origin extra,
 * and the debug-from-qr path. startMainScreenController is used so that newIntent can deliver an
 * intent to the running activity.
 */
package app.deeplink

import android.content.Intent
import android.net.Uri
import androidx.preference.PreferenceManager
import app.article.ArticleFragment
import app.tagpage.TagPageFragment
import io.DebugMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.settings.Origin
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreenController
import testing.waitFor
import testing.waitForPage
import tracking.TrackingInfo2

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class DeepLinkViewModelTest {
    private val base get() = LocalBackend.baseUrl
    private fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun anAppLinkOpensItsPageAtLaunchAndWhileTheAppRuns() {
        // The link arrives as the launch intent; newIntent below covers one that arrives while the
        // app runs.
        val app = startMainScreenController(view("$base/tagg/football"))
        val activity = app.get()
        assertEquals("$base/tagg/football", activity.waitForPage<TagPageFragment>()?.url)

        app.newIntent(view("$base/tagg/culture"))
        waitFor { activity.fragmentNavigator.currentPage()?.url == "$base/tagg/culture" }
        assertEquals("$base/tagg/culture", activity.fragmentNavigator.currentPage()?.url)
    }

    @Test
    fun aTappedPushOpensItsArticleAsAPush() {
        val app = startMainScreenController()
        val activity = app.get()
        // A push is recognized by its extras: the FIREBASE_PUSH flag, the article id, and tracking
        // JSON whose pushId ends up in TrackingInfo2.
        app.newIntent(Intent().putExtra("FIREBASE_PUSH", "true").putExtra("id", "a1")
            .putExtra("tracking", """{"pushId":"p7","data":"10|d|t|ts"}"""))
        assertTrue(activity.waitForPage<ArticleFragment>()!!.url.endsWith("/nyheter/a/a1/city-opens-new-library"))
        val tracking = GlobalContext.get().get<TrackingInfo2>()
        assertEquals(Origin.PUSH, tracking.origin)
        assertEquals("p7", tracking.pushTracking?.pushId)
    }

    @Test
    fun ownSchemeLinksKeepTheWidgetOriginAndTheQrPathOpensTheDebugMenu() {
        val app = startMainScreenController()
        val activity = app.get()
        // The authority includes the local backend's port, so the own-scheme link maps back to the
        // same backend URL.
        val host = Uri.parse(base).encodedAuthority
        // The app's scheme is its package name, and the origin extra marks the link as coming from
        // the widget.
        app.newIntent(view("${activity.packageName}://$host/tagg/football").putExtra("origin", "widget"))
        waitFor { GlobalContext.get().get<TrackingInfo2>().origin == Origin.WIDGET }
        assertEquals(Origin.WIDGET, GlobalContext.get().get<TrackingInfo2>().origin)
        assertEquals("$base/tagg/football", activity.waitForPage<TagPageFragment>()?.url)

        // This path opens the debug menu and sets the debugFromQr preference to true.
        app.newIntent(view("${activity.packageName}://www.news.example/debug-from-qr"))
        waitFor { activity.supportFragmentManager.fragments.any { it is DebugMenuFragment } }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("debugFromQr", false))
    }
}

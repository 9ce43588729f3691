/*
 * Covers how the router turns link, share and native-action requests into effects. Backend content
 * links open pages in the app, while tel, mailto, market and intent URLs, feedback, share, copy,
 * store, notification settings and fullscreen become Android intents, clipboard entries or window
 * flags. Each test sends a request through activity.router.handleRequest and reads what
 * Robolectric recorded: the next started activity, the clipboard or the window attributes.
 * nextStartedActivity removes the intent it returns, so each assertion sees only the intent from
 * the request just before it.
 */
package app.bridge

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.IntentFilter
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.WindowManager
import app.bridge.NavigationEvents.ArticleLink
import app.bridge.NavigationEvents.NativeActionRequest
import app.bridge.NavigationEvents.ShareRequest
import app.tagpage.TagPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.content.search.SearchFragment
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitForPage

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class WebRequestHandlerTest {

    @Test
    fun aContentLinkOpensItsPageAndAppLinksStartTheirIntents() {
        val activity = startMainScreen()
        val tag = "${LocalBackend.baseUrl}/tagg/football"
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.TAG_PAGE, tag)))
        assertEquals(tag, activity.waitForPage<TagPageFragment>()?.url)

        val started = shadowOf(activity)
        // The type is UNKNOWN, yet the tel scheme alone yields ACTION_VIEW with the URL as data.
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.UNKNOWN, "tel:0701234567")))
        started.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW to "tel:0701234567", it.action to it.dataString) }
        // Although typed as an article, a mailto URL becomes ACTION_SENDTO, so the scheme decides
        // over the link type.
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.STANDARD_ARTICLE, "mailto:desk@news.example")))
        started.nextStartedActivity.let { assertEquals(Intent.ACTION_SENDTO to "mailto:desk@news.example", it.action to it.dataString) }
        // A market URL is started with its data unchanged.
        activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.UNKNOWN, "market://details?id=a.b")))
        assertEquals("market://details?id=a.b", started.nextStartedActivity.dataString)
        // The feedback action produces an email intent whose EXTRA_EMAIL holds the single
        // configured address.
        activity.router.handleRequest(ArticleLink(AppActionLink(Identifier.FEEDBACK)))
        assertEquals(listOf("feedback@mail.example"), started.nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
    }

    @Test
    fun anIntentLinkStartsItsParsedIntentInTheAppThatTakesItAndIsViewedAsItIsWhenNoneDoes() {
        val activity = startMainScreen()
        val scanner = ComponentName("a.b.scanner", "a.b.scanner.ScanActivity")
        // Registers a fake scanner activity with a VIEW filter for the zxing scheme, so the
        // package manager has a taker for the parsed intent.
        shadowOf(activity.packageManager).addActivityIfNotPresent(scanner)
        shadowOf(activity.packageManager).addIntentFilterForActivity(scanner, IntentFilter(Intent.ACTION_VIEW)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("zxing") })
        // Sends an UNKNOWN-typed link and returns the intent it started.
        fun open(url: String) = activity.router.handleRequest(ArticleLink(StandardLink(Link.Type.UNKNOWN, url)))
            .let { shadowOf(activity).nextStartedActivity }

        val scan = open("intent://scan/#Intent;scheme=zxing;package=a.b.scanner;S.mode=qr;end")
        assertEquals(listOf(Intent.ACTION_VIEW, "zxing://scan/", "a.b.scanner", "qr"),
            listOf(scan.action, scan.dataString, scan.`package`, scan.getStringExtra("mode")))
        // No activity takes the scheme "nothing", so the whole intent URL is started as plain
        // ACTION_VIEW data.
        val unknown = "intent://x/#Intent;scheme=nothing;end"
        assertEquals(Intent.ACTION_VIEW to unknown, open(unknown).let { it.action to it.dataString })
    }

    @Test
    fun shareSendsTheLinkAndCopyPutsItOnTheClipboard() {
        val activity = startMainScreen()
        activity.router.handleRequest(ShareRequest("Title", "https://www.news.example/a"))
        // Sharing starts a chooser that wraps a send intent carrying the URL in EXTRA_TEXT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals("https://www.news.example/a", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // The COPY_URL kind puts the URL on the clipboard as its first item instead of starting
        // anything.
        activity.router.handleRequest(ShareRequest("Title", "https://www.news.example/b", ShareRequest.Kind.COPY_URL))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://www.news.example/b", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun nativeActionsOpenTheirScreensAndFunctions() {
        val activity = startMainScreen()
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_SEARCH))
        activity.waitForPage<SearchFragment>()!!

        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_PLAY_STORE))
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_SYSTEM_SETTINGS_NOTIFICATIONS))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        activity.router.handleRequest(NativeActionRequest(NativeAction.ENTER_FULLSCREEN))
        // Entering sets FLAG_FULLSCREEN on the window, and exiting clears it again.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        activity.router.handleRequest(NativeActionRequest(NativeAction.EXIT_FULLSCREEN))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

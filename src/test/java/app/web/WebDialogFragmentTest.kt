/*
 * Checks the bottom sheet that shows a web page over the main screen. The first test turns on the
 * plus button through preferences and opens the sheet from the toolbar. It checks that the sheet
 * loads /plus with its JavaScript bridge, then feeds a tapped link to its web client. The sheet
 * must then close and the app must show that section. The second test shows a sheet directly and
 * expects it to close once its render process is reported gone.
 */
package app.web

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import androidx.preference.PreferenceManager
import app.section.WebPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class WebDialogFragmentTest {

    @Test
    fun plusButtonOpensTheOfferSheetWhoseLinksOpenInTheApp() {
        // A reader with the plus entitlement, the plus button switched on in the debug menu's flag override.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("entitlement_is_plus_allt", true).putBoolean("pref_override_meowth", true)
            .putBoolean("plus_allt_button", true).putBoolean("new_onboarding", true).commit()
        val activity = startMainScreen()
        val plusButton = activity.findViewById<View>(R.id.toolbar_button_wrapper)
        // The button is awaited, since it may appear only after the screen has started.
        waitFor { plusButton.isShown }
        assertTrue(plusButton.isShown)
        plusButton.performClick()
        // Runs the posted main-thread work so the sheet's fragment is added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()

        // single fails the test if no sheet, or more than one, is open.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<WebDialogFragment>().single()
        val web = shadowOf(sheet.binding.webview)
        waitFor { web.lastLoadedUrl != null }
        assertEquals(LocalBackend.baseUrl + "/plus", web.lastLoadedUrl)
        assertTrue(web.getJavascriptInterface("AndroidInterface") is PlusAlltJsBridge)

        // A link the reader taps in the offer (after the app's click throttle) is resolved by the backend; the sheet
        // closes and the app opens it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val link = Uri.parse(LocalBackend.baseUrl + "/sport/")
        // A hand-built main-frame GET with a user gesture, shaped like a reader's tap.
        val tap = object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the sheet took the navigation over instead of letting the WebView load it.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(sheet.binding.webview, tap))
        waitFor { activity.supportFragmentManager.fragments.none { it is WebDialogFragment } }
        assertNull(activity.supportFragmentManager.fragments.filterIsInstance<WebDialogFragment>().firstOrNull())
        assertEquals(link.toString(), activity.fragmentNavigator.currentPage()?.url)
        assertTrue(activity.fragmentNavigator.currentPage() is WebPageFragment)
    }

    @Test
    fun aSheetWhoseRendererDiesClosesSoItsDeadPageIsNotUsedAgain() {
        val activity = startMainScreen()
        activity.fragmentNavigator.showBottomSheet(WebDialogFragment::class.java, LocalBackend.baseUrl + "/plus", null)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<WebDialogFragment>().single()
        assertTrue(sheet.binding.webview.isShown)

        // The detail is passed as null; true from the client reports the lost renderer as handled.
        assertTrue(shadowOf(sheet.binding.webview).webViewClient.onRenderProcessGone(sheet.binding.webview, null))
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is removed, so its dead WebView is not shown again.
        assertTrue(activity.supportFragmentManager.fragments.none { it is WebDialogFragment })
    }
}

/*
 * Checks that a consent change reported by Didomi reloads an open internal web page. The device is
 * made to look online, the page is opened, and its load is marked complete through the chrome
 * client. Agreeing to all must then show the loading view again and reload the page's URL with the
 * consent notice turned off.
 */
package app.web

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.webkit.WebView
import app.bridge.NavigationEvents
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class WebContentPresenterTest {
    @Test
    fun aConsentChangeReloadsTheOpenWebPage() {
        val activity = startMainScreen()
        // The device is online.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Adding the internet capability to the active network makes the device count as online
        // for this test.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.INTERNAL_WEB, LocalBackend.baseUrl + "/support")))
        // A local function, so each call looks the fragment up again; it may not exist yet on the
        // first polls.
        fun page() = activity.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().singleOrNull()?.view
        waitFor { page()?.findViewById<WebView>(R.id.webview) != null }
        val web = page()!!.findViewById<WebView>(R.id.webview)
        val loading = page()!!.findViewById<View>(R.id.loading_layout)
        // The page has loaded: the content shows.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, loading.visibility)

        Didomi.getInstance().setUserAgreeToAll()
        // Checked right after the consent call without waiting, so the reload starts
        // synchronously.
        assertEquals(View.VISIBLE, loading.visibility)
        assertEquals(LocalBackend.baseUrl + "/support?didomiConfig.notice.enable=false", shadowOf(web).lastLoadedUrl)
    }
}

/*
 * Exposes native actions to JavaScript in a WebView. Each @JavascriptInterface method either
 * returns a string from TrackingBridge or wraps the call in a NavigationEvents request for the
 * WebRequestHandler. Section and podcast links also carry contentUrl, so the owner should set it
 * to the page being shown before the page calls in. Podcast, paywall, login, fullscreen and
 * consent-settings requests are posted with runOnUiThread. Section, menu and share requests call
 * handleRequest on whatever thread the WebView uses for the call.
 */
package se.brinevo.lib.web.bridge

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.extensions.runOnUiThread
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink

class ExpJsBridge(
    val trackingBridge: TrackingBridge,
    private val dispatcher: WebRequestHandler,
    private val context: Context
) {
    /**
     * Sent with each ArticleLink as the page the link came from; it stays empty until it is set.
     */
    var contentUrl: String = ""

    @JavascriptInterface
    fun sectionNavigation(linkUrl: String) {
        openSection(linkUrl)
    }

    /**
     * Returns the same value as getAppIdentifier; both names are exposed to scripts.
     */
    @JavascriptInterface
    fun appIdentifier(): String = trackingBridge.getEnvironmentName()

    @JavascriptInterface
    fun getAppIdentifier(): String = trackingBridge.getEnvironmentName()

    @JavascriptInterface
    fun getTrackingInfo(): String = trackingBridge.buildTrackingInfo()

    @JavascriptInterface
    fun getAppAdUrlParams(): String {
        return trackingBridge.buildAdUrlParams(context)
    }

    /**
     * Facebook, Twitter and email all end in the same ShareRequest, and the channel is not passed
     * on.
     */
    @JavascriptInterface
    fun shareViaFacebook(title: String, url: String) {
        share(url, title)
    }

    @JavascriptInterface
    fun shareViaTwitter(title: String, url: String) {
        share(url, title)
    }

    @JavascriptInterface
    fun shareViaEmail(title: String, url: String) {
        share(url, title)
    }

    @JavascriptInterface
    fun openPodcast(url: String) {
        context.runOnUiThread {
            dispatcher.handleRequest(
                NavigationEvents.ArticleLink(
                    StandardLink(Link.Type.POD_PLAYER, url),
                    contentUrl
                )
            )
        }
    }

    @JavascriptInterface
    fun hamburgerMenuOpen() {
        dispatcher.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_MENU))
    }

    /**
     * Sends the same OPEN_MENU action as hamburgerMenuOpen.
     */
    @JavascriptInterface
    fun userMenuOpen() {
        dispatcher.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_MENU))
    }

    @JavascriptInterface
    fun showNativePaywall(url: String) {
        context.runOnUiThread {
            dispatcher.handleRequest(
                NavigationEvents.NativeActionRequest(
                    NativeAction.OPEN_PAYWALL, Bundle().apply { putString("url", url) }
                )
            )
        }
    }

    /**
     * All three login entry points lead to the same login request through openLogin.
     */
    @JavascriptInterface
    fun createBrinevoAccount() {
        openLogin()
    }

    @JavascriptInterface
    fun loginWithBrinevoAccount() {
        openLogin()
    }

    @JavascriptInterface
    fun loginWithFacebook() {
        openLogin()
    }

    @JavascriptInterface
    fun enterFullscreen() {
        context.runOnUiThread { dispatcher.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.ENTER_FULLSCREEN)) }
    }

    @JavascriptInterface
    fun exitFullscreen() {
        context.runOnUiThread { dispatcher.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.EXIT_FULLSCREEN)) }
    }

    @JavascriptInterface
    fun openCmpSettings() {
        context.runOnUiThread { dispatcher.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_CMP_SETTINGS)) }
    }

    private fun openLogin() {
        // Every login request carries origin=article in its Bundle, whichever script method
        // started it.
        context.runOnUiThread {
            dispatcher.handleRequest(
                NavigationEvents.NativeActionRequest(
                    NativeAction.OPEN_LOGIN, Bundle().apply { putString("origin", "article") }
                )
            )
        }
    }

    /**
     * Parameters arrive as url, title, but ShareRequest takes the title first.
     */
    private fun share(url: String, title: String) {
        dispatcher.handleRequest(NavigationEvents.ShareRequest(title, url))
    }

    private fun openSection(url: String) {
        dispatcher.handleRequest(
            NavigationEvents.ArticleLink(
                StandardLink(Link.Type.STANDARD_SECTION, url),
                contentUrl
            )
        )
    }
}

/*
 * Drives a content WebView for a ContentFragment. It loads URLs with a consent-notice query
 * parameter added, guards each load with a timeout that ends in an error view, and decides when to
 * reload on resume, visibility changes and listener callbacks. The webViewClient keeps
 * lastVisitedUrl current and gives the WebView to the request dispatcher only while the page is on
 * an allowed host; other navigations go to resolveUrl. attachView must run before anything that
 * touches webContentFragment, and it registers the paywall, consent and auth listeners that
 * onDestroy removes. isHidden and resumePending defer reloads until the view is shown again.
 */
package app.web

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import app.auth.AuthFlow
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.consent.CmpManager
import app.handler.CookieManager2
import app.core.PageThemeResolver as PageHeaderResolver
import article.ArticleDebugSession
import app.di2.DeviceTabletCheck
import app.di2.UserAgentInfo
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import app.extensions.ErrorReporter
import app.extensions.runOnUiThread
import logging.Log2
import app.paywall.PaywallController
import app.paywall.PaywallSheetListener
import clock.Clock
import app.ui.extensions.LinkFactory
import app.ui.extensions.resolveLink
import app.ui.extensions.throttle
import app.util.DeviceInfo
import entitlement.LifecycleCallbacks
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.tracking.TrackingManager
import se.brinevo.lib.web.ExpWebView
import ui.appbar.ApplicationConfig
import java.util.concurrent.TimeUnit

class WebContentPresenter(
    private val isTablet: DeviceTabletCheck,
    private val environment: AppEnvironment,
    private val clock: Clock,
    private val deviceInfo: DeviceInfo,
    private val userAgent: UserAgentInfo,
    private val cmpManager: CmpManager,
    private val paywallManager: PaywallController,
    private val bnAppAuthManager: AuthFlow,
    private val cookieManager: CookieManager2,
    private val dispatcher: WebRequestHandler,
    private val tracker: TrackingManager,
    private val pageHeaderResolver: PageHeaderResolver,
    private val coroutineDispatcher: DispatcherProvider
) : ReloadHandler.ReloadListener, PaywallSheetListener,
    CmpManager.Listener, LifecycleCallbacks {

    /**
     * Set by attachView; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var webContentFragment: ContentFragment

    /**
     * While true, reloadIfVisible records resumePending instead of reloading; only
     * setWebViewHidden changes it.
     */
    private var isHidden: Boolean = false
    /**
     * Compared by shouldReload against clock.now() to decide whether a forced resume reloads.
     */
    private var lastLoadTime: Long = 0L
    /**
     * Consumed by resumeWebView, which reloads and then clears it.
     */
    private var resumePending: Boolean = false
    /**
     * Restarted by each loadUrl and cancelled by showContentIfReady; if it expires, onReload shows
     * the error state.
     */
    private val loadTimeout = ReloadHandler()
    /**
     * Null means no host is allowed, so every navigation goes to resolveUrl and the dispatcher
     * never receives the WebView.
     */
    var allowedHosts: List<String>? = null
    /**
     * Preferred over the fragment's url by getCurrentUrl, so reloads and error matching follow the
     * last history entry.
     */
    var lastVisitedUrl: String? = null

    val webViewClient = object : WebViewClient() {
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            val uri = Uri.parse(url)
            lastVisitedUrl = url

            if (Log2.tree.isLogging()) Log2.d("doUpdateVisitedHistory=$url")
            // Copied to a local so the null check and contains see the same list.
            val hosts = allowedHosts
            // Leaving the allowed hosts detaches the WebView from the dispatcher, so only pages on
            // those hosts can reach it.
            if (hosts == null || !hosts.contains(uri.host)) {
                dispatcher.webView = null
                return
            }
            // A view that is not an ExpWebView casts to null, which also clears the dispatcher's
            // reference.
            val exp2dWebView = view as? ExpWebView
            exp2dWebView?.addToHistory(uri)
            dispatcher.webView = exp2dWebView
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            (view as? ExpWebView)?.trackPageLoad(webContentFragment.requestTrackingInfo)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            ErrorReporter.report(Exception("onReceivedError: $errorCode, $description, $failingUrl"))

            // Subresource failures arrive here too; onLoadFailed shows the error only when the
            // failing URL equals the current URL.
            onLoadFailed(failingUrl)
        }

        override fun onReceivedHttpError(webview: WebView, request: WebResourceRequest, error: WebResourceResponse) {
            ErrorReporter.report(Exception("onReceivedHttpError: ${error.reasonPhrase} (${request.url})"))

            onLoadFailed(request.url.toString())
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            // Returning true reports the renderer crash as handled, so the app process is not
            // killed; no recovery is attempted.
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request yields the string "null", which has no host and so ends in
            // resolveUrl.
            val url = request?.url.toString()
            if (Log2.tree.isLogging()) Log2.d("shouldOverrideUrlLoading: $url")
            // While isWebViewPaused is true, every navigation is consumed and nothing is loaded or
            // resolved.
            if (webContentFragment.isWebViewPaused) {
                if (Log2.tree.isLogging()) Log2.i("webView was paused, ignoring shouldOverrideUrlLoading")

                return true
            }

            // Allowed hosts are loaded by the WebView itself
            val hosts = allowedHosts
            if (hosts != null && hosts.contains(url.toUri().host)) {
                // False lets the WebView load the allowed page itself.
                return false
            }
            // Other URLs are resolved asynchronously with the current page as referer; returning
            // true keeps the WebView from loading them.
            resolveUrl(url, view?.url)
            return true
        }
    }

    companion object {
        /**
         * 15 minutes is 900000 ms, the minimum age of the last load before a forced resume
         * reloads.
         */
        private val REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(15)
    }

    fun applyUserAgent() {
        // Tablets keep the WebView's default user agent.
        if (isTablet.isTablet()) return
        webContentFragment.setUserAgent(userAgent.get())
    }

    fun registerListeners() {
        paywallManager.setSheetListener(this)
        cmpManager.addListener(this)
        bnAppAuthManager.addListener(this)
    }

    fun unregisterListeners() {
        paywallManager.clearSheetListener()
        cmpManager.removeListener(this)
        bnAppAuthManager.removeListener(this)
    }

    /**
     * Example: force true with the last load 20 minutes ago gives true, and with the last load 10
     * minutes ago gives false. Force false always gives false.
     */
    fun shouldReload(force: Boolean): Boolean =
        force && clock.now() - lastLoadTime >= REFRESH_INTERVAL_MS

    fun showContentIfReady() {
        // Stopping the timer here keeps it from replacing content that is ready with the error
        // view.
        loadTimeout.cancelReload()

        // An error view that is already shown stays in place.
        if (!webContentFragment.isContentShowing() && !webContentFragment.isErrorViewShown) {
            webContentFragment.showContent()
        }
    }

    fun getCurrentUrl(): String {
        return lastVisitedUrl ?: webContentFragment.url
    }

    fun openInBrowser(url: String) {
        // Nothing is dispatched when LinkFactory returns null.
        LinkFactory.create(StandardLink(Link.Type.BROWSER, url))?.let {
            dispatcher.handleRequest(it)
        }
    }

    fun shareUrl(
        title: String,
        activeUrl: String
    ) {
        // Dispatch and the share tracking label both happen only when body() returns a request.
        NavigationEvents.ShareRequest(title, activeUrl, NavigationEvents.ShareRequest.Kind.INTENT).throttle().body()
            ?.let {
                dispatcher.handleRequest(it)
                tracker.broadcastLabel("fab|sharebutton")
            }
    }

    fun loadUrl(url: String, showLoading: Boolean = true) {
        // Offline, no loading state, timer or lastLoadTime update happens, so a later forced
        // resume still sees the old load time.
        if (deviceInfo.isOnline().not()) {
            webContentFragment.showErrorState()
            return
        }

        if (showLoading)
            webContentFragment.showLoadingState()

        loadTimeout.restartTimer()
        if (Log2.tree.isLogging()) Log2.i("load url $url")

        // Has a visible effect only in debug environments.
        dispatchWebViewMessage("F")
        val uri: Uri = url.toUri()
        val hideDidomiNoticeUrl = uri.buildUpon()
        if (!url.contains("didomiConfig.notice.enable")) hideDidomiNoticeUrl.appendQueryParameter("didomiConfig.notice.enable", "false")
        val hiddenUrl = hideDidomiNoticeUrl.build().toString()
        if (Log2.tree.isLogging()) Log2.i("hideDidomiNoticeUrl $hiddenUrl")

        //Adding the didomi to be off from the app-side in the url
        webContentFragment.loadUrl(hiddenUrl)
        // Recorded when the load is handed to the fragment, not when the page finishes.
        lastLoadTime = clock.now()
    }

    private fun dispatchWebViewMessage(message: String) {
        if (!environment.isDebug()) return

        webContentFragment.showDebugSource(message)
    }

    fun resumeWebView(force: Boolean, trackPageView: Boolean = true) {
        if (webContentFragment.isWebViewPaused) {
            if (Log2.tree.isLogging()) Log2.i("Resume WebView: ${getCurrentUrl()}")
            webContentFragment.resumeWebView()
        }

        // A reload deferred while hidden runs even when force is false; the flag is cleared after
        // the reload is issued.
        if (shouldReload(force) || resumePending) {
            reloadCurrentUrl()
            resumePending = false
        } else if (trackPageView) {
            // Pushes a page view through the page's own scripts, only when no reload happens.
            webContentFragment.runJavascript("window.BrinevoAnalytics.push(function(analytics){analytics.track.pageView();});window.Exp.pushPageView();")
        }
    }

    fun pauseWebView() {
        // Pausing is skipped while the loading or error state is shown.
        if (webContentFragment.isContentShowing()) {
            if (Log2.tree.isLogging()) Log2.i("Pause WebView: ${getCurrentUrl()}")
            webContentFragment.pauseWebView()
            return
        }

        if (Log2.tree.isLogging()) Log2.i("No content is ready yet, skipping WebView pause for: ${getCurrentUrl()}")
    }

    fun pause() {
        pauseWebView()
    }

    fun createAdParams(url: String): ArticleDebugSession {
        val pageTheme = pageHeaderResolver.resolveTheme(url)
        val applicationConfig = ApplicationConfig.fromTheme(pageTheme, deviceInfo.isTablet())
        val adRequestParams = ArticleDebugSession(applicationConfig)
        return adRequestParams
    }

    /**
     * Only "visible to user but not yet visible" resumes, with force true and no page-view push,
     * so it reloads if the last load is at least 15 minutes old.
     */
    fun onVisibilityChanged(isVisibleToUser: Boolean, isVisible: Boolean) {
        if (isVisibleToUser && !isVisible)
            resumeWebView(isVisibleToUser, false)
    }

    override fun onReload() {
        // Called by loadTimeout when a load takes too long.
        if (Log2.tree.isLogging()) Log2.w("Request timed out! Showing error view.")
        webContentFragment.showErrorState()
    }

    fun attachView(view: ContentFragment) {
        // The fragment is assigned first because applyUserAgent uses it.
        this.webContentFragment = view
        this.registerListeners()
        loadTimeout.setListener(this)
        applyUserAgent()
    }

    fun onDestroy() {
        // Drops the dispatcher's reference to the WebView.
        dispatcher.webView = null
        loadTimeout.clearListener()
        unregisterListeners()
        cookieManager.clear()
    }

    fun reloadCurrentUrl(showLoading: Boolean = true) {
        // Goes through loadUrl, so the online check, timeout and consent parameter all apply.
        loadUrl(getCurrentUrl(), showLoading)
    }

    private fun reloadIfVisible() {
        if (!isHidden) {
            reloadCurrentUrl()
        } else {
            resumePending = true
        }
    }

    fun onLoadFailed(failingUrl: String) {
        // Uses exact string equality, so failed images or scripts on the page are reported but do
        // not show the error view.
        if (failingUrl == getCurrentUrl())
            webContentFragment.showErrorState()
    }

    override fun onViewReady() {
        // Runs on the UI thread and is skipped entirely when the fragment has no context.
        webContentFragment.context?.runOnUiThread {
            // Premium max pages are not reloaded on this callback.
            if (paywallManager.isPremiumMaxHost(getCurrentUrl()))
                return@runOnUiThread

            reloadIfVisible()
        }
    }

    override fun onUrlReceived(url: String?) {
        url?.let {
            // Bypasses loadUrl, so there is no online check, timeout, consent parameter or
            // lastLoadTime update.
            webContentFragment.loadUrl(it)
        }
    }

    override fun onResume() {
        reloadIfVisible()
    }

    fun setWebViewHidden(hidden: Boolean) {
        webContentFragment.context?.runOnUiThread {
            // Pausing happens only if content is showing. resumeWebView(false) reloads only when a
            // reload was deferred and otherwise pushes a page view.
            if (hidden) {
                pauseWebView()
            } else {
                resumeWebView(false)
            }

            // Updated after the pause or resume, so a deferred reload runs before the view is
            // marked visible.
            isHidden = hidden

            if (Log2.tree.isLogging()) Log2.i("Resume WebView hidden: $isHidden")
        }
    }

    fun resolveUrl(url: String, referer: String?) {
        coroutineDispatcher.launch {
            val response = NavigationEvents.ResolveRequest(url, referer).throttle()
            val responseEvent = response.resolveLink(dispatcher)
            val event = responseEvent.body()
            // A failure is only logged; shouldOverrideUrlLoading already returned true, so that
            // navigation is dropped.
            if (responseEvent.isSuccessful && event != null) {
                dispatcher.handleRequest(event)
            } else {
                if (Log2.tree.isLogging()) Log2.e("Error resolving url: $url")
            }
        }
    }
}

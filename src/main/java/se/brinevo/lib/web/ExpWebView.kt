/*
 * A WebView that attaches session cookies and fixed headers to every page it loads, keeps its own
 * URL history for back navigation within premium hosts, and reports page views. Every load goes
 * through the overridden loadUrl. That method fetches the auth state on a background dispatcher,
 * writes cookies for the target host, then loads on the main dispatcher with the shared headers.
 * goBackTo, loadUrlWithCookies and addToHistory share historyList and the allowDuplicateHistory
 * flag. The flag is set by one load and consumed by the next addToHistory call, so those calls
 * must happen in that order.
 */
package se.brinevo.lib.web

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.util.AttributeSet
import android.util.Base64
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.consent.CmpManager
import com.google.android.gms.ads.MobileAds
import app.environment.DispatcherProvider
import app.extensions.getStringOrDefault
import logging.Log2
import app.di2.DeviceTabletCheck
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.lib.tracking.BnTracker
import identity.SessionIdentifiers
import androidx.preference.PreferenceManager
import app.auth.AuthFlow

class ExpWebView(
    context: Context,
    attrs: AttributeSet?,
) : WebView(context, attrs), KoinComponent {

    /**
     * Koin resolves each injected dependency lazily, on first access rather than at construction.
     */
    private val dispatcherProvider: DispatcherProvider by inject()
    val expConfig: ExpConfig by inject()
    private val bnAppAuthManager: AuthFlow by inject()
    private val installationIdProvider: SessionIdentifiers by inject()
    private val cmpManager: CmpManager by inject()
    @get:JvmName("deviceTabletCheck")
    private val deviceInfo: DeviceTabletCheck by inject()
    private val bnTracker: BnTracker by inject()
    private val cookieManager: CookieManager by inject()

    /**
     * When set, coroutineDispatcher uses this instead of the injected provider, so background and
     * main work can run on test dispatchers.
     */
    var testCoroutinesDispatcherProvider: DispatcherProvider? = null
    var onScrollChangedCallback: ScrollCallback? = null
    private var paused: Boolean = false
    /**
     * Grows only through addToHistory, and goBackTo replaces it with a filtered copy.
     */
    var historyList: MutableList<String> = mutableListOf()
    /**
     * One-shot flag: loadUrlWithCookies clears it, and the next addToHistory call sets it back to
     * true whether or not it appended.
     */
    private var allowDuplicateHistory: Boolean = true
    /**
     * Returns null for hostless URIs such as "about:blank", so in goBackTo two hostless URLs count
     * as the same host.
     */
    val host: (String) -> String? = { Uri.parse(it).host }
    private val coroutineDispatcher: DispatcherProvider
        get() = testCoroutinesDispatcherProvider ?: dispatcherProvider

    /**
     * Sent with every load through loadUrl, so entries added here apply to all later requests.
     */
    private val headers: HashMap<String, String> = HashMap()

    init {
        headers["X-Exp-Hide-Tablet-Menu"] = "true"
        // Read once when the view is built, so the header keeps the value from construction time.
        headers["X-Paywall-External-Session-Id"] = installationIdProvider.paywallSessionId

        // Skip the WebView setup when rendered in a layout preview
        if (!isInEditMode) {
            settings.apply {
                databaseEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                useWideViewPort = true
                javaScriptEnabled = true
                setSupportZoom(false)
                builtInZoomControls = false
                cacheMode = WebSettings.LOAD_DEFAULT
                displayZoomControls = false
            }
            scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
            overScrollMode = OVER_SCROLL_NEVER

            //Do enable third party cookies
            enableThirdPartyCookies()

            MobileAds.registerWebView(this)
        }
    }

    /**
     * Maps "on" to "dark" and "off" to "light". "auto", a missing key or any other value follows
     * the system night flag, and an undefined night mode falls back to "light".
     */
    private fun getDarkModeValue(): String {
        val prefs = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        val mode = prefs.getStringOrDefault("pref_dark_mode", "auto")
        return when (mode) {
            "on" -> "dark"
            "off" -> "light"
            else -> {
                val nightModeFromPrefs = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                return when (nightModeFromPrefs) {
                    Configuration.UI_MODE_NIGHT_YES -> "dark"
                    Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> "light"
                    else -> "light"
                }
            }
        }
    }

    private fun getWhoAmIToken(): String? {
        val ctx = context
        return buildEntitlementToken(ctx)
    }

    fun addToHistory(uri: Uri) {
        if (!allowDuplicateHistory && historyList.lastOrNull()?.normalizeUrl() == uri.toString().normalizeUrl()) {
            // Do not add duplicate
        } else {
            historyList.add(uri.toString())
        }
        allowDuplicateHistory = true
    }

    /**
     * Clears the chrome client and detaches child views before super.destroy(); the view should
     * not be used after this call.
     */
    fun release() {
        webChromeClient = null
        (parent as? ViewGroup)?.removeAllViews()
        removeAllViews()
        super.destroy()
    }

    fun String?.normalizeUrl(): String? {
        if (this == null) return null
        return Uri.parse(this).buildUpon().clearQuery().build().toString().removeSuffix("/")
    }

    /**
     * Enable 3rd party cookies for the webview
     */
    fun enableThirdPartyCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(this, true)
    }

    /**
     * Rebuilds the history from the entries on the same host as [startUrl] that contain none of
     * [excludedHistoryPaths] and loads the last remaining entry
     * @return true if an entry was loaded, otherwise false
     */
    fun goBackTo(startUrl: String, excludedHistoryPaths: List<String>?): Boolean {
        // No history change happens when paused, when WebView itself has no back entry, or when
        // startUrl is not on a premium host.
        if (isPaused() || !canGoBack() || !isPremiumHost(startUrl)) {
            return false
        }
        // Example: history [h/a, other/z, h/b?x=1, h/b]. Dropping the current h/b and filtering to
        // host h gives [h/a, h/b?x=1]. That last entry normalizes to the dropped page, so it is
        // removed too, and h/a is loaded.
        val previousHistoryItem = historyList.lastOrNull()?.normalizeUrl()
        historyList =
            historyList.dropLast(1)
                .filter { historyItem ->
                    with(historyItem)
                    {
                        host(startUrl) == host(this) &&
                        (excludedHistoryPaths == null || excludedHistoryPaths.none { this.contains(it) })
                    }
                }
                .toMutableList()

        val finalHistoryItem = historyList.lastOrNull()?.normalizeUrl()
        if (finalHistoryItem == previousHistoryItem) {
            historyList.removeLastOrNull()
        }

        // Loads through loadUrlWithCookies so the entry already at the end of the list is not
        // appended again when this page is recorded.
        historyList.lastOrNull()?.let {
            loadUrlWithCookies(url = it)
            return true
        } ?: return false
    }

    fun loadUrlWithCookies(url: String) {
        allowDuplicateHistory = false
        loadUrl(url)
    }

    /**
     * Cookies are written before the request, after the auth state resolves off the main thread,
     * so the page receives them. WebView calls must run on the UI thread, hence the switch back to
     * main.
     */
    override fun loadUrl(url: String) {
        coroutineDispatcher.launchBackground {
            val idToken = bnAppAuthManager.requestAuthState()
            setAuthCookies(url, idToken)
            if (Log2.loggerCount() > 0) {
                Log2.debug(null, "loadUrl: $url")
            }
            coroutineDispatcher.launchMain {
                super.loadUrl(url, headers)
            }
        }
    }

    fun trackPageLoad(requestTrackingInfo: RequestTrackingInfo? = null) {
        // Runs consent injection, then page-view tracking, then the paint observer. buffered: true
        // also delivers a first-contentful-paint that happened before the observer was attached.
        cmpManager.injectIntoWebView(this)

        bnTracker.trackPageView(
            webView = this,
            requestTrackingInfo = requestTrackingInfo
        )

        evaluateJavascript(
            """
            const fcpObserver = new PerformanceObserver((entryList) => {
                for (const entry of entryList.getEntriesByName('first-contentful-paint')) {
                    if (window.performanceObserver) {
                        window.performanceObserver.firstPaint(entry.startTime);
                    }
                }
            });
            fcpObserver.observe({ type: 'paint', buffered: true });
            """.trimIndent(),
            null
        )
    }

    /**
     * goBackTo reads this flag, which onPause and onResume keep in step with the WebView
     * lifecycle.
     */
    override fun isPaused(): Boolean = paused

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
    }

    override fun onScrollChanged(
        currentHorizontalScroll: Int,
        currentVerticalScroll: Int,
        oldHorizontalScroll: Int,
        oldcurrentVerticalScroll: Int
    ) {
        super.onScrollChanged(currentHorizontalScroll, currentVerticalScroll, oldHorizontalScroll, oldcurrentVerticalScroll)
        // The listener is notified after the base class has handled the scroll.
        onScrollChangedCallback?.onScrolled(currentHorizontalScroll, currentVerticalScroll, oldHorizontalScroll, oldcurrentVerticalScroll)
    }

    fun isPremiumHost(url: String): Boolean {
        val hosts = getPremiumHosts()
        return hosts != null && hosts.contains(Uri.parse(url).host)
    }

    fun isSubscriber(ctx: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("entitlement_is_subscriber", false)
    }

    fun getDeviceInfo(): DeviceTabletCheck {
        return deviceInfo
    }

    /**
     * Returns null for non-subscribers. Subscribers get a Base64 encoding of
     * {"entitlement":[{"product":"BrinevoPremiumContent"}]}, and NO_WRAP keeps line breaks out of
     * the cookie value.
     */
    fun buildEntitlementToken(ctx: Context): String? {
        val entitlementObject = JSONObject().put("product", "BrinevoPremiumContent")
        val entitlementList = JSONArray().put(entitlementObject)
        val payloadObject = JSONObject().put("entitlement", entitlementList)
        val payloadBase64 = if (isSubscriber(ctx)) {
            Base64.encodeToString(payloadObject.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        } else {
            null
        }
        return payloadBase64
    }

    fun getPremiumHosts(): List<String>? {
        return expConfig.premiumMax?.hosts
    }

    /**
     * A null token turns its cookie into an expired one, which removes it, and accessToken is
     * always cleared this way. Cookies are keyed by bare host, and nothing is written when the URL
     * has no host.
     */
    fun setAuthCookies(url: String, bnIdToken: String?) {
        val oidcCookieName = expConfig.oidcConfig.cookieName
        val oidcCookieData = if (bnIdToken != null) "$oidcCookieName=$bnIdToken" else "$oidcCookieName=;expires=Mon, 17 Oct 2020 10:47:11 UTC;"
        val colorSchemeData = "colorScheme=${getDarkModeValue()}"
        val whoAmIToken = getWhoAmIToken()
        val whoAmIData = if (whoAmIToken != null) "whoami=$whoAmIToken" else "whoami=;expires=Mon, 17 Oct 2020 10:47:11 UTC;"
        val accessTokenData = "accessToken=;expires=Mon, 17 Oct 2020 10:47:11 UTC;"
        val deviceType = if (getDeviceInfo().isTablet()) "channel=tablet" else "channel=mobile"

        Uri.parse(url).host?.let { host ->
            with(cookieManager) {
                setCookie(host, accessTokenData)
                setCookie(host, whoAmIData)
                setCookie(host, oidcCookieData)
                setCookie(host, colorSchemeData)
                setCookie(host, deviceType)
            }
            cmpManager.setBauCookie(host)
        }
    }

    /**
     * A fun interface, so callers can assign a lambda to onScrollChangedCallback.
     */
    fun interface ScrollCallback {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}

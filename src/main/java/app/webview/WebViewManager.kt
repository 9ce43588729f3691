/*
 * Caches one WebView2 per string identifier, creating and attaching it on first request, and
 * pauses, resumes or destroys all cached views together. loadHtml fills the HTML template with
 * device, consent, size and styling values and loads it once per view.
 */
package app.webview

import android.content.SharedPreferences
import app.di2.HtmlTemplate
import app.di2.UserAgentInfo
import app.util.DeviceInfo
import app.consent.CmpManager
import logging.Log2
import se.brinevo.lib.MainActivity
import se.brinevo.lib.tracking.BnTracker

class WebViewManager(
    private val template: HtmlTemplate,
    private val userAgent: UserAgentInfo,
    private val cmpManager: CmpManager,
    private val deviceInfo: DeviceInfo,
    private val bnTracker: BnTracker,
    private val sharedPreferences: SharedPreferences,
) {

    /**
     * New views get the current user agent string and a string getter bound to the shared
     * preferences.
     */
    private val webViewFactory: (MainActivity) -> WebView2 = { activity ->
        WebView2(
            activityContext = activity,
            userAgent = userAgent.userAgentString(),
            deviceInfo = deviceInfo,
            cmpManager = cmpManager,
            bnTracker = bnTracker,
            prefsStringGetter = sharedPreferences::getString
        )
    }

    companion object

    /**
     * Declared as var so destroyAll can replace it with an empty map.
     */
    private var webViews = mutableMapOf<String, WebView2>()

    private val liveReportCss: String =
        """body > div[id*='ifr-direkt'] {padding-left: 0 !important;padding-right: 0 !important;}"""

    data class HtmlWidgetSize(val width: Int, val height: Int)

    /**
     * On a miss, the new view is attached to activity and cached. A hit is returned as is, without
     * attaching the passed activity.
     */
    fun getOrCreateWebView(identifier: String, activity: MainActivity): WebView2 {
        return webViews[identifier] ?: run {
            webViewFactory(activity).also { webView ->
                webView.attachActivity(activity)
                webViews[identifier] = webView
            }
        }
    }

    /**
     * Unlike pauseAllWithLog, this pauses every view regardless of its state.
     */
    fun pauseAllWebViews() {
        webViews.values.forEach { it.pauseWebView() }
    }

    fun pauseAllWithLog() {
        Log2.d("Pause all webviews")
        // Only loaded, running views that are not kept active get paused.
        webViews.values.forEach {
            if (!it.isPaused() && it.isLoaded() && !it.isKeptActive()) {
                it.pauseContent()
            }
        }
    }

    /**
     * Unloaded or running views are left unchanged.
     */
    fun resumeAll() {
        Log2.d("Resume all webviews")
        webViews.values.forEach { webView: WebView2 ->
            if (webView.isPaused() && webView.isLoaded()) {
                webView.resumeContent()
            }
        }
    }

    /**
     * Emptying the map afterwards means later lookups create new views instead of returning
     * destroyed ones.
     */
    fun destroyAll() {
        webViews.values.forEach { webView ->
            webView.pauseContent()
            webView.destroy()
        }
        webViews = mutableMapOf()
    }

    /**
     * Returns an empty string when no border is wanted. Otherwise it gives 8px rounding on the
     * bottom two corners only, or on all four.
     */
    private fun videoBorderRadiusCss(withVideoBorder: Boolean, bottomCorners: Boolean): String {
        return if (!withVideoBorder) "" else if (bottomCorners) {
            "a > video { border-radius: 0px 0px 8px 8px; }"
        } else {
            "a > video { border-radius: 8px 8px 8px 8px; }"
        }
    }

    /**
     * Null gives an empty string; [a, b] gives "a b".
     */
    private fun joinMetaTags(metaTags: List<String>?): String {
        return metaTags?.joinToString(" ") ?: ""
    }

    /**
     * Keeps the existing window.htmlWidgetBridge members and adds webEvent, which forwards the
     * JSON-serialised object to htmlWebViewBridge.webEvent.
     */
    private fun bridgeScript(): String {
        return """
            window.htmlWidgetBridge = {...window.htmlWidgetBridge,
                webEvent: (event, object) => { htmlWebViewBridge.webEvent(event, JSON.stringify(object)); }
            };
        """.trimIndent()
    }

    /**
     * Skipped once the view is loaded, so reused views keep their first content.
     */
    fun loadHtml(webView: WebView2, baseUrl: String, html: String, metaTags: List<String>?, withVideoBorder: Boolean, bottomCorners: Boolean, widgetSize: HtmlWidgetSize?) {
        if (!webView.isLoaded()) {
            webView.setHtmlWidgetSize(widgetSize)
            // A 300x250 size gives height 250px, width 300px and min-width 300px. Without a size
            // these are auto, 100% and auto.
            val containerHeight = if (widgetSize != null) "${widgetSize.height}px" else "auto"
            val containerWidth = if (widgetSize != null) "${widgetSize.width}px" else "100%"
            val containerMinWidth = if (widgetSize != null) "${widgetSize.width}px" else "auto"
            // The html placeholder is substituted last, so placeholder text inside html is not
            // replaced by the earlier calls.
            webView.loadHtmlContent(
                baseUrl,
                template.content()
                    .replace("{{isDarkModeActive}}", deviceInfo.isDarkModeActive().toString())
                    .replace("{{userEmbedConsent}}", cmpManager.isEmbedsEnabled().toString())
                    .replace("{{tcStringFromAppSdk}}", cmpManager.getConsentString2())
                    .replace("{{metaTags}}", joinMetaTags(metaTags))
                    .replace("{{liveReportCss}}", liveReportCss)
                    .replace("{{videoBorderRadius}}", videoBorderRadiusCss(withVideoBorder, bottomCorners))
                    .replace("{{containerHeight}}", containerHeight)
                    .replace("{{containerWidth}}", containerWidth)
                    .replace("{{containerMinWidth}}", containerMinWidth)
                    .replace("{{injectedJs}}", bridgeScript())
                    .replace("{{html}}", html),
            )
        }
    }
}

/*
 * Sets up an HTML widget page with JavaScript, DOM storage and autoplay, and registers a bridge
 * object for the page to call. When the first page finishes loading, isReady is set and the
 * consent manager is injected. After that, main-frame navigations are stopped and passed to
 * openUrl, which resolves the url in a coroutine. Bridge events arrive off the UI thread and are
 * posted back to it, where they resize the view, set the keep-active flag or open a url. The pause
 * and resume methods keep the paused flag in step with WebView.onPause and onResume.
 */
package app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.StringRes
import app.consent.CmpManager
import app.environment.DispatcherProvider
import app.util.DeviceInfo
import logging.Log2
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.tracking.BnTracker

/**
 * The WebView that shows one HTML widget in a feed. WebViewManager keeps one per widget id and
 * fills it from the widget template; the page talks back through `htmlWebViewBridge.webEvent`.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class WebView2(
    activityContext: Context,
    private val userAgent: String,
    private val deviceInfo: DeviceInfo,
    private val cmpManager: CmpManager,
    private val bnTracker: BnTracker,
    private val prefsStringGetter: (String, String?) -> String?,
) : WebView(activityContext), KoinComponent {

    /**
     * Injected lazily, so Koin must be started before openUrl first runs.
     */
    private val dispatcherProvider: DispatcherProvider by inject()

    /**
     * Null when the view was built with a non-Activity context. attachActivity can set it later,
     * and destroy clears it.
     */
    private var activity: Activity? = activityContext as? Activity
    private var paused = false
    private var loaded = false
    private var keptActive = false
    private var widgetSize: WebViewManager.HtmlWidgetSize? = null
    private var closeButton: ImageView? = null

    /** True once the page has finished loading. */
    var isReady: Boolean = false
        private set

    /** True while a feed row shows this view. */
    val isInUse: Boolean get() = parent != null

    var requestTrackingInfo: RequestTrackingInfo? = null
    var link: Link? = null
    var viewHolderPos: Int = -1
    var contentId: String? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.userAgentString = userAgent
        // The page can call only the @JavascriptInterface methods of Bridge, under the name
        // BRIDGE_NAME.
        addJavascriptInterface(Bridge(), BRIDGE_NAME)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // isReady is set only here and stays true through later loadHtmlContent calls.
                isReady = true
                cmpManager.injectIntoWebView(view)
            }

            // Links in a widget open through the app's navigation, not inside the widget.
            override fun shouldOverrideUrlLoading(view: WebView, request: android.webkit.WebResourceRequest): Boolean {
                // Returning false lets the WebView load the request itself. This happens for
                // subframes such as the widget's own iframes, and for any navigation before the
                // first page has finished.
                if (!request.isForMainFrame || !isReady) return false
                openUrl(request.url.toString())
                return true
            }
        }
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * The held activity must be a MainActivity; a null or different activity makes the cast throw.
     */
    fun mainActivityOf(): MainActivity = activity as MainActivity

    override fun isPaused(): Boolean = paused

    fun isLoaded(): Boolean = loaded

    fun isKeptActive(): Boolean = keptActive

    fun loadHtmlContent(baseUrl: String, html: String) {
        // Set as soon as a load is started, unlike isReady, which waits for onPageFinished.
        loaded = true
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null)
    }

    fun setHtmlWidgetSize(size: WebViewManager.HtmlWidgetSize?) {
        widgetSize = size
    }

    /** A fixed widget size scales the page to the view's width; without one it keeps its own. */
    fun applySize(size: WebViewManager.HtmlWidgetSize?) {
        // A null size keeps the earlier one. For example, setHtmlWidgetSize(s) followed by
        // applySize(null) still turns on the wide viewport.
        widgetSize = size ?: widgetSize
        settings.useWideViewPort = widgetSize != null
        settings.loadWithOverviewMode = widgetSize != null
    }

    fun pauseWebView() {
        // Calls only WebView.onPause. pauseContent additionally pauses every video and audio
        // element in the page.
        onPause()
        paused = true
    }

    fun pauseContent() {
        onPause()
        evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){m.pause();});", null)
        paused = true
    }

    fun resumeContent() {
        onResume()
        paused = false
    }

    override fun destroy() {
        // The bridge is removed and the view taken out of its row before super.destroy.
        removeJavascriptInterface(BRIDGE_NAME)
        (parent as? ViewGroup)?.removeView(this)
        activity = null
        super.destroy()
    }

    /**
     * A widget with a close button gets one in its top-left corner; a tap removes the widget from the
     * row. Without an asset id no button is shown.
     */
    fun attachCloseButton(activity: Activity, assetId: String?) {
        closeButton?.let { removeView(it) }
        closeButton = null
        if (assetId == null) return
        // Converts dp to pixels; for example, 32 dp at density 3.0 gives 96 px.
        val size = (CLOSE_BUTTON_DP * activity.resources.displayMetrics.density).toInt()
        closeButton = ImageView(activity).apply {
            setImageResource(R.drawable.ic_close)
            // The asset id serves as the button's accessibility description.
            contentDescription = assetId
            // Hides the WebView's parent row rather than the WebView itself; GONE also gives up
            // the row's space.
            setOnClickListener { (this@WebView2.parent as? View)?.visibility = View.GONE }
        }
        // WebView extends AbsoluteLayout, so these params place the button at x 0, y 0.
        addView(closeButton, android.widget.AbsoluteLayout.LayoutParams(size, size, 0, 0))
    }

    fun showErrorMessage(@StringRes message: Int) {
        // Posted so that callers on any thread show the toast on the UI thread.
        post { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }

    private fun openUrl(url: String) {
        dispatcherProvider.launch {
            resolveUrlCoroutine(url, userAgent, this@WebView2)
        }
    }

    /** Events from the widget page: `webEvent(name, json)`. */
    private inner class Bridge {
        @JavascriptInterface
        fun webEvent(event: String, json: String?) {
            // JSON that does not parse gives null data. Events that need data are then skipped,
            // and keepActive falls back to true.
            val data = try {
                json?.let { JSONObject(it) }
            } catch (e: Exception) {
                null
            }
            // JavascriptInterface calls arrive on a WebView background thread, so layout and state
            // changes are posted to the UI thread.
            post {
                // An unknown event name is only logged.
                when (event) {
                    "resize" -> data?.optInt("height", -1)?.takeIf { it > 0 }?.let { height ->
                        layoutParams = layoutParams?.apply {
                            // The page sends a height in dp, which is converted to pixels; for
                            // example, 250 at density 2.0 gives 500 px. A missing or non-positive
                            // height is ignored.
                            this.height = (height * resources.displayMetrics.density).toInt()
                        }
                    }
                    "keepActive" -> keptActive = data?.optBoolean("active", true) ?: true
                    "open", "navigate" -> data?.optString("url")?.takeIf { it.isNotEmpty() }?.let { openUrl(it) }
                    else -> Log2.d("Html widget event $event")
                }
            }
        }
    }

    companion object {
        const val BRIDGE_NAME = "htmlWebViewBridge"
        private const val CLOSE_BUTTON_DP = 32
    }
}

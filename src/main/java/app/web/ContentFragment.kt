/*
 * Shows a web page in a WebView and keeps its loading, error and content overlays in step with a
 * presenter. onViewCreated wires the presenter, download listener, two JavaScript interfaces, web
 * and chrome clients, retry and pull-to-refresh, then asks the presenter to load the url. The
 * presenter drives the screen through showLoadingState, showContent and showErrorState, and
 * isContentShowing reads that state back for the chrome client. A performance trace starts in
 * onCreate, is cancelled on pause or error, and finishes when the page calls firstPaint. The
 * binding exists only between onCreateView and onDestroyView.
 */
package app.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import androidx.core.view.isGone
import androidx.core.view.isVisible
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.core.BaseContentFragment
import app.core.FeatureFlags
import app.ui.binding.WebContentBinding
import app.extensions.runOnUiThread
import logging.Log2
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import performance.CrashReporter
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.InternalWebSettings
import se.brinevo.lib.MainActivity
import se.brinevo.lib.tracking.PageTracker
import se.brinevo.lib.tracking.TrackingManager
import se.brinevo.lib.web.bridge.ExpJsBridge

class ContentFragment : BaseContentFragment() {
    private var _binding: WebContentBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because onDestroyView sets
     * _binding back to null.
     */
    val binding: WebContentBinding
        get() = _binding!!

    private val perfTracker: CrashReporter by inject()
    private val tracker3: TrackingManager by inject()
    val webPresenter: WebContentPresenter by inject()
    private val jsBridge: ExpJsBridge by inject()
    private val trackingHelper: PageTracker by inject()
    private val pageService: FeatureFlags by inject()
    /**
     * Koin resolves this lazily, passing mainActivity as a parameter; its first read is in
     * onViewCreated.
     */
    val downloadListener: DownloadListener by inject(parameters = { parametersOf(mainActivity) })
    val config: ExpConfig by inject()

    /**
     * Set in onPause and reset in onResume, so the presenter can tell a resume after a pause from
     * a first resume.
     */
    private var wasPaused = false
    /**
     * Milliseconds from trace start to view creation, added to the page's paint time. For example,
     * if the trace started 250 ms before onViewCreated and firstPaint reports 800,
     * CreateToFirstPaint records 1050.
     */
    private var createdTimeOffset = 0L

    /**
     * Falls back to an empty string so trackPage can check emptiness instead of null.
     */
    private val pageTitle
        get() = binding.webView.title ?: ""

    val currentUrl: String
        get() = binding.webView.url ?: ""

    val isErrorViewShown: Boolean
        get() = binding.noInternetLayout.root.isVisible

    val isWebViewPaused: Boolean
        get() = binding.webView.isPaused

    fun loadUrl(url: String) {
        // WebView calls are posted to the UI thread; when the fragment is detached and context is
        // null, nothing happens.
        context?.runOnUiThread { binding.webView.loadUrl(url) }
    }

    fun pauseWebView() = binding.webView.onPause()

    fun resumeWebView() = binding.webView.onResume()

    fun setUserAgent(customUserAgent: String) {
        binding.webView.settings.userAgentString = customUserAgent
        Log2.i("user agent: $customUserAgent")
    }

    /**
     * Before the first page loads, title and url are both empty, so nothing is shared.
     */
    fun trackPage() {
        if (pageTitle.isNotEmpty() && currentUrl.isNotEmpty()) {
            webPresenter.shareUrl(pageTitle, currentUrl)
        }
    }

    /**
     * Pull-to-refresh is re-enabled here because both the loading and error states disable it.
     */
    fun showContent() {
        binding.loadingLayout.root.visibility = View.GONE
        binding.noInternetLayout.root.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = true
    }

    fun showDebugSource(source: String) {
        binding.debugView.setDebugIndicator(source)
    }

    fun showErrorState() {
        // The trace is cancelled so a failed load is never recorded as a paint.
        perfTracker.cancel()
        binding.noInternetLayout.root.visibility = View.VISIBLE
        binding.loadingLayout.root.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = false
    }

    /**
     * isRefreshing is left unchanged here, unlike in the content and error states.
     */
    fun showLoadingState() {
        binding.loadingLayout.root.visibility = View.VISIBLE
        binding.noInternetLayout.root.visibility = View.GONE
        binding.swipeRefresh.isEnabled = false
    }

    override fun setStatusBarColor(color: Int) {
        // If the view does not exist yet, the binding getter throws; the colour is kept in
        // savedColor and applied in onViewCreated.
        try {
            binding.tabBorder.setBackgroundColor(color)
        } catch (e: Exception) {
            savedColor = color
        }
    }

    /**
     * The page calls this through the JS_TIMING_NAME interface, on a WebView background thread
     * rather than the UI thread. It records the raw paint time, then the time measured from
     * creation, and then finishes the trace.
     */
    @JavascriptInterface
    fun firstPaint(firstPaint: Long) {
        perfTracker.record(CrashReporter.Metric.FirstPaint.key, firstPaint)
        perfTracker.record(CrashReporter.Metric.CreateToFirstPaint.key, firstPaint + createdTimeOffset)
        perfTracker.finish()
    }

    override fun onBeforeShow() {
        super.onBeforeShow()
        webPresenter.setWebViewHidden(true)
    }

    fun runJavascript(script: String) {
        Log2.i("Executing JS in WebView: $script")
        // The script's result is discarded.
        binding.webView.evaluateJavascript(script) { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace is started before super.onCreate so that startTime is available by the time
        // onViewCreated runs.
        perfTracker.start(CrashReporter.Trace.InternalWebLoad.key)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val params = ArticleViewFactory.create(context, inflater, url, config.pageThemes)
        _binding = WebContentBinding.inflate(params, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This must run before _binding is cleared, because binding throws once it is null.
        binding.webView.release()
        webPresenter.onDestroy()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log2.i("HIDDEN: $hidden ($this)")
        // Hide and show transactions do not deliver lifecycle pause and resume, so they are
        // forwarded here.
        if (hidden) onPause() else onResume()
        webPresenter.setWebViewHidden(hidden)
    }

    override fun onPause() {
        // Cancels the trace so a load interrupted by leaving the screen is not recorded.
        perfTracker.cancel()
        super.onPause()
        wasPaused = true
        webPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        tracker3.trackScreen(url)
        trackingHelper.trackWebView(binding.webView)
        // wasPaused is read here before it is reset below.
        webPresenter.onVisibilityChanged(wasPaused, isHidden)
        wasPaused = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies a colour that setStatusBarColor stored while no view existed.
        savedColor?.let {
            binding.tabBorder.setBackgroundColor(it)
        }

        webPresenter.attachView(this)
        // Null when the argument is absent or its JSON fails to parse.
        webPresenter.allowedHosts = internalWebSettings?.allowedNavigations

        (requireActivity() as MainActivity).showCurrentContent()
        binding.webView.setDownloadListener(downloadListener)
        // The page can reach two objects: the shared bridge, and this fragment for firstPaint.
        binding.webView.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME)
        binding.webView.addJavascriptInterface(this, JS_TIMING_NAME)
        binding.webView.webViewClient = webPresenter.webViewClient

        (activity as? MainActivity)?.let { mainActivity ->
            binding.webView.webChromeClient = FullscreenChromeClient(mainActivity, ::isContentShowing, webPresenter)
        }

        binding.noInternetLayout.apply {
            errorRetryButton.setOnClickListener { webPresenter.reloadCurrentUrl() }
            errorOpenInBrowserButton.setOnClickListener { webPresenter.openInBrowser(url) }
        }

        binding.swipeRefresh.setOnRefreshListener {
            tracker3.trackScreen(url)
            webPresenter.reloadCurrentUrl(showLoading = false)
        }

        jsBridge.contentUrl = url

        // When the trace has no start time, the offset stays 0.
        perfTracker.startTime?.let {
            createdTimeOffset = System.currentTimeMillis() - it
        }

        // The url is loaded last, so the first page's callbacks reach the clients and interfaces
        // already attached.
        webPresenter.loadUrl(url)
    }

    override fun toString(): String = "#ContentFragment (${arguments?.getString(PARAM_URL)})"

    /**
     * The JSON is parsed again on every read; malformed JSON yields null instead of throwing.
     */
    val internalWebSettings: InternalWebSettings?
        get() = arguments?.getString(PARAM_INTERNAL_WEB_SETTINGS)?.let {
            val adapter = MoshiJsonParser.moshi.adapter(InternalWebSettings::class.java)
            try {
                adapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }

    override fun onDestroyed() {
        super.onDestroyed()
        webPresenter.setWebViewHidden(false)
    }

    override fun createDebugSession(): ArticleDebugSession {
        ArticleViewFactory.prepare(context, url, config.pageThemes)
        return webPresenter.createAdParams(url)
    }

    /**
     * True only when neither overlay is visible and no refresh is running; the chrome client uses
     * it to avoid repeated showContentIfReady calls.
     */
    fun isContentShowing(): Boolean =
        binding.loadingLayout.root.isGone && binding.noInternetLayout.root.isGone && !binding.swipeRefresh.isRefreshing

    companion object {
        private const val PARAM_URL = "url"
        private const val PARAM_INTERNAL_WEB_SETTINGS = "internalWebSettings"
        private const val JS_BRIDGE_NAME = "expNative"
        private const val JS_TIMING_NAME = "performanceObserver"
    }
}

/*
 * Bottom-sheet dialog that shows the page at the URL from its arguments in an ExpWebView, with a
 * header logo, a close button and an error panel offering retry or opening in the browser.
 * onViewCreated sets up the sheet callback and the WebView clients, then starts the first load.
 * The WebViewClient hides the spinner when a page finishes and shows the error panel only when the
 * sheet's own URL fails. It also sends every navigation the page starts through resolveUrl instead
 * of loading it in place. The scroll callback records the vertical offset, which the sheet
 * callback reads to decide whether a drag may move the sheet.
 */
package app.web

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.core.BaseBottomSheetDialog
import app.extensions.setGone as gone
import app.extensions.setVisible as visible
import app.ui.binding.WebContentSheetBinding
import app.ui.extensions.toArticleLink
import app.ui.extensions.resolveLink
import app.ui.extensions.throttle
import unnamed.loadSvgAsset
import article.ArticleDebugSession
import article.ArticleViewFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import app.environment.DispatcherProvider
import logging.Log2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import se.brinevo.lib.web.ExpWebView

open class WebDialogFragment : BaseBottomSheetDialog(), KoinComponent {

    /**
     * Coroutine launcher used by resolveUrl to run link resolution off the click path.
     */
    private val urlResolver by inject<DispatcherProvider>()
    private val config by inject<ExpConfig>()
    private val linkRouter by inject<WebRequestHandler>()
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    val binding: WebContentSheetBinding get() = _binding!!
    private var _binding: WebContentSheetBinding? = null
    /**
     * Latest vertical scroll offset of the WebView, written by scrollCallback; 0 means the page is
     * at its top.
     */
    private var scrollY = 0
    /**
     * Empty string when there are no arguments or no KEY_URL entry.
     */
    override val url: String get() = arguments?.getString(KEY_URL).orEmpty()
    override fun debugSession(): ArticleDebugSession? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with a context that ArticleViewFactory builds from the fragment context, the
        // inflater and this URL, rather than with the plain inflater context.
        _binding = WebContentSheetBinding.inflate(
                ArticleViewFactory.createContext(
                        context = context,
                        layoutInflater = inflater,
                        url = url
                ),
                container,
                false,
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the bridge and the scroll callback before release, so the WebView no longer
        // calls back into this fragment.
        binding.webview.removeJavascriptInterface("AndroidInterface")
        binding.webview.onScrollChangedCallback = null
        binding.webview.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyPeekOnShow(1.0)
        // The wrapper is at least as tall as the screen; on a display 2400 pixels high it never
        // shrinks below 2400, even before any content loads.
        binding.webviewWrapper.minimumHeight = resources.displayMetrics.heightPixels
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
        setupViews()
    }

    /**
     * The sheet and the WebView clients are configured before loadUrl, so the first page load
     * already reports to webClient and scrollCallback.
     */
    fun setupViews() {
        configureBottomSheet()
        configureWebView()
        loadUrl(url)

        binding.headerLogo.loadSvgAsset(assetName = "LOGO_PLUS_ALLT", assets = config.assets?.svgs, false)
        binding.headerClose.loadSvgAsset(assetName = "close", assets = config.assets?.svgs, false)
        binding.headerClose.setOnClickListener(::onCloseClick)

        // This name must match the one removed in onDestroy; page scripts reach the bridge through
        // it.
        binding.webview.addJavascriptInterface(PlusAlltJsBridge(), "AndroidInterface")

        // The error panel starts hidden and flush with the top; only onLoadError shows it.
        binding.noInternetConnection.root.gone()
        (binding.noInternetConnection.root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
        binding.noInternetConnection.errorRetryButton.setOnClickListener(::onRetryClick)
        binding.noInternetConnection.errorOpenInBrowserButton.setOnClickListener(::onOpenInBrowserClick)
    }

    fun configureWebView() {
        binding.webview.webChromeClient = WebChromeClient()
        binding.webview.webViewClient = webClient
        binding.webview.onScrollChangedCallback = scrollCallback
    }

    fun configureBottomSheet() {
        // Without a dialog or bottom sheet view, no callback is added and the sheet keeps its
        // default drag and hide behaviour.
        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, state: Int) {
                // Keep the sheet expanded while the web content is scrolled down
                when {
                    // For example, a drag that starts at scrollY 120 snaps the sheet back to
                    // expanded, while at scrollY 0 the drag proceeds and can hide it.
                    state == STATE_DRAGGING && scrollY > 0 -> behavior.state = STATE_EXPANDED
                    // Hiding the sheet by swiping it away dismisses the whole dialog.
                    state == STATE_HIDDEN -> dismiss()
                }
            }
        })
    }

    fun loadUrl(url: String) {
        binding.webview.loadUrl(url)
    }

    /**
     * Created with the fragment, like scrollCallback, so both exist before configureWebView
     * assigns them.
     */
    private val webClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            (view as? ExpWebView)?.trackPageLoad()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideLoading()
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String,
        ) {
            // Both error callbacks defer to onLoadError, which ignores failures of any URL other
            // than the sheet's own.
            onLoadError(failingUrl)
        }

        override fun onReceivedHttpError(
            webview: WebView,
            request: WebResourceRequest,
            error: WebResourceResponse
        ) {
            onLoadError(request.url.toString())
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            resolveUrl(url = request?.url.toString(), originUrl = view?.url)
            // Returning true stops the WebView from loading the target itself; the link is only
            // acted on through resolveUrl.
            return true
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            // Returning true keeps the app alive after the renderer dies, but this WebView cannot
            // be used again, so the sheet closes and onDestroy releases it.
            dismissAllowingStateLoss()
            return true
        }
    }

    private val scrollCallback = object : ExpWebView.ScrollCallback {

        override fun onScrolled(scrollX: Int, scrollY: Int, oldx: Int, oldY: Int) {
            // The qualified this is required because the parameter scrollY shadows the fragment's
            // field.
            this@WebDialogFragment.scrollY = scrollY
        }
    }

    fun hideLoading() {
        binding.loadingProgress.gone()
    }

    fun onLoadError(failingUrl: String) {
        // Only an exact match with the sheet's own URL shows the panel, so failing images, scripts
        // or other pages leave the current view as it is.
        if (failingUrl == url) {
            binding.noInternetConnection.root.visible()
            binding.loadingProgress.gone()
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onRetryClick(v: View) {
        // Reloads and brings back the spinner, which onPageFinished or onLoadError hides again.
        binding.webview.reload()
        binding.loadingProgress.visible()
        binding.noInternetConnection.root.gone()
    }

    private fun onOpenInBrowserClick(v: View) {
         // Wraps the sheet's URL as a browser link; if toArticleLink returns null, the click does
         // nothing.
         StandardLink(
                type = Link.Type.BROWSER,
                linkUrl = url,
            )
            .toArticleLink()
            ?.let { link ->
                linkRouter.handleRequest(link)
            }
    }

    fun resolveUrl(url: String, originUrl: String?) {
        urlResolver.launch {
            val request = NavigationEvents.LinkRequest(url, originUrl).throttle()
            val resolved = request.resolveLink(linkRouter)
            val response = resolved.body()

            // On success the sheet closes before the resolved destination is routed; on failure it
            // stays open and the error is only logged.
            if (resolved.isSuccessful && response != null) {
                dismiss()
                linkRouter.handleRequest(response)
            } else {
                // Logs only when at least one logger is registered.
                if (Log2.loggerCount() > 0) {
                        Log2.error(null, "Error resolving url: $url")
                }
            }
        }
    }

    companion object {
        internal const val KEY_URL = "url"
    }
}

/*
 * Plays one video in a WebView by loading a player page and exchanging calls with it. The first
 * play loads the page with the video url. Later playback changes are sent as JavaScript commands,
 * mostly only once the page is loaded. The page reports back through onEvent, which updates
 * playing and content on the view's thread and passes control and resume events on to listeners.
 * pauseOthers and resumeCallback let the owner coordinate several players by videoIdentifier, and
 * destroy ends this player for good.
 */
package se.brinevo.lib.content.video.krakenplayer

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.consent.CmpManager
import app.kraken.ui.KrakenActiveListener
import app.util.DeviceInfo
import performance.CrashReporter
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import se.brinevo.lib.tracking.BnTracker
import se.brinevo.lib.tracking.EventTracker
import se.brinevo.lib.web.bridge.ExpJsBridge

/**
 * The web-TV video player: the player page at [krakenUrl] in a WebView, given the video's url.
 * The page reports its state through the `krakenNative` interface (`onEvent(name)`), and the app
 * steers it by calling `window.krakenPlayer.<command>()` on the page.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class KrakenPlayer(
    activity: Activity,
    private val userAgent: String,
    private val deviceInfo: DeviceInfo,
    val url: String,
    private var isFullscreen: Boolean = false,
    private val cmpManager: CmpManager,
    private val jsBridge: ExpJsBridge,
    private val preferences: (String, String?) -> String?,
    private val krakenUrl: String,
    private val trackingService: EventTracker? = null,
    private val crashReporter: CrashReporter? = null,
    private val autoStart: Boolean = false,
    val aspectRatio: String = "16:9",
    private val pauseOthers: (String) -> Unit = {},
    private val resumeCallback: (String) -> Unit = {},
    private val bnTracker: BnTracker? = null,
    val videoIdentifier: String = url
) : FrameLayout(activity) {

    /** The order used by the inline players in feeds. */
    constructor(
        activity: Activity,
        userAgent: String,
        deviceInfo: DeviceInfo,
        url: String,
        autoStart: Boolean,
        cmpManager: CmpManager,
        jsBridge: ExpJsBridge,
        preferences: (String, String?) -> String?,
        krakenUrl: String,
        aspectRatio: String,
        pauseOthers: (String) -> Unit,
        resumeCallback: (String) -> Unit,
        bnTracker: BnTracker,
        performance: CrashReporter,
        videoIdentifier: String
    ) : this(
        activity, userAgent, deviceInfo, url, false, cmpManager, jsBridge, preferences, krakenUrl,
        null, performance, autoStart, aspectRatio, pauseOthers, resumeCallback, bnTracker, videoIdentifier
    )

    /** What the player is showing: the video itself or an ad before it. */
    enum class Content { VIDEO, AD }

    val webView: WebView = WebView(activity)

    var content: Content = Content.VIDEO
        private set
    // Set by the first play and never reset. Most commands are sent only while it is true.
    var loaded: Boolean = false
        private set
    var loadingFailed: Boolean = false
        private set
    // Once destroy has set this, play does nothing.
    var isReleased: Boolean = false
        private set
    // play and pause set this at once, and the page's events set it again later, so it can run
    // ahead of what the page reports.
    var playing: Boolean = false
    val isPlaying: Boolean get() = playing
    var userPaused: Boolean = false
    var pausedByDetach: Boolean = false
        private set
    // Hiding a playing player pauses it. resumePlayback checks this flag before resuming.
    var hidden: Boolean = false
        set(value) {
            field = value
            if (value && playing) pausePlayback()
        }
    var sticky: Boolean = false
    var viewHolderPosition: Int = -1
    var requestTrackingInfo: RequestTrackingInfo? = null
    var trackingInfo: TrackingInfo? = null

    private var addedToLayout = false
    private var activeListener: KrakenActiveListener? = null

    init {
        // The page is loaded with autoplay=true, so mediaPlaybackRequiresUserGesture is turned off
        // to let it start playing without a tap.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.userAgentString = userAgent
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            // Consent is injected after every finished page load.
            override fun onPageFinished(view: WebView, url: String?) {
                cmpManager.injectIntoWebView(view)
            }
        }
        // Two interfaces are added: the shared bridge as expNative and the player events as
        // krakenNative, under the names the page calls.
        webView.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME)
        webView.addJavascriptInterface(PlayerEvents(), PLAYER_BRIDGE_NAME)
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // With autoStart the page loads straight from the constructor, after the WebView is fully
        // set up.
        if (autoStart) play()
    }

    /**
     * The player page for this video: the video url, whether it starts by itself, the display
     * mode and the stored consent string.
     */
    fun playerUrl(): String = Uri.parse(krakenUrl).buildUpon()
        .appendQueryParameter("url", url)
        .appendQueryParameter("autoplay", "true")
        .appendQueryParameter("fullscreen", isFullscreen.toString())
        .appendQueryParameter("darkmode", deviceInfo.isDarkMode().toString())
        .apply { preferences(CONSENT_PREF_KEY, null)?.let { appendQueryParameter("consent", it) } }
        .build().toString()

    /** Loads the player page the first time, later resumes the page's player. */
    fun play() {
        // A destroyed player ignores play, so resumeFromDetach and resumePlayback also do nothing
        // after destroy.
        if (isReleased) return
        userPaused = false
        if (!loaded) {
            // The bridge's contentUrl is set before the page starts loading.
            jsBridge.contentUrl = url
            webView.loadUrl(playerUrl())
            loaded = true
        } else {
            // Later calls resume the loaded page instead of reloading it.
            command("play")
        }
        playing = true
        // Tells the owner that this player started, so it can pause the other players.
        pauseOthers(videoIdentifier)
    }

    fun pause() {
        pausePlayback()
    }

    fun pausePlayback() {
        // Before loading there is no page to tell, but playing is still cleared.
        if (loaded) command("pause")
        playing = false
    }

    /** Resumes a player that was started; one never started (a premium video without subscription) stays. */
    fun resumePlayback() {
        // All three conditions must hold: a page was loaded, the user did not pause, and the view
        // is not hidden.
        if (loaded && !userPaused && !hidden) play()
    }

    fun stop() {
        if (loaded) command("stop")
        playing = false
    }

    fun stopPlayback() {
        stop()
    }

    /** Called for the other players when one starts: stop, but keep the page for a resume. */
    fun prepareForRelease() {
        // Only a player that was playing is marked pausedByDetach, so the owner can tell which
        // players to restart with resumeFromDetach.
        if (playing) {
            pausePlayback()
            pausedByDetach = true
        }
    }

    fun resumeFromDetach() {
        pausedByDetach = false
        play()
    }

    fun destroy() {
        // isReleased is set before the WebView is torn down, so a play call that arrives later
        // does not load into a destroyed WebView.
        unlinkListeners()
        isReleased = true
        playing = false
        webView.stopLoading()
        // Both interfaces are removed before the WebView is destroyed, so the page can no longer
        // call into them.
        webView.removeJavascriptInterface(JS_BRIDGE_NAME)
        webView.removeJavascriptInterface(PLAYER_BRIDGE_NAME)
        webView.destroy()
    }

    fun isAddedToLayout(): Boolean = addedToLayout

    fun setAddedToLayout(added: Boolean) {
        addedToLayout = added
    }

    fun isFullscreen(): Boolean = isFullscreen

    fun setFullscreen(fullscreen: Boolean) {
        // Before loading, the flag only changes the fullscreen parameter that playerUrl sends.
        isFullscreen = fullscreen
        if (loaded) command(if (fullscreen) "enterFullscreen" else "exitFullscreen")
    }

    fun isInStickyView(): Boolean = sticky

    fun prepareForSticky() {
        sticky = true
        hideControls()
    }

    fun setKrakenActiveListener(listener: KrakenActiveListener?) {
        activeListener = listener
    }

    fun unlinkListeners() {
        activeListener = null
    }

    /** The fullscreen button: asks the page to leave or enter fullscreen. */
    fun onKrakenFullscreenClick() {
        if (loaded) command("toggleFullscreen")
    }

    fun onFullscreenExit() {
        // This changes local state only and sends no fullscreen command. The page hears about the
        // change through the resize that refreshLayout sends.
        isFullscreen = false
        refreshLayout()
    }

    fun expandedLayout() {
        command("expand")
    }

    fun refreshLayout() {
        requestLayout()
        if (loaded) command("resize")
    }

    fun hideControls() {
        if (loaded) command("hideControls")
    }

    fun resetControls() {
        if (loaded) command("showControls")
    }

    private fun command(name: String) {
        // The guard keeps the call from throwing when the page has not yet defined
        // window.krakenPlayer. The call's result is ignored.
        webView.evaluateJavascript("window.krakenPlayer && window.krakenPlayer.$name();", null)
    }

    /** Events from the player page. They arrive on a background thread. */
    private inner class PlayerEvents {
        @JavascriptInterface
        fun onEvent(name: String) {
            // JavascriptInterface methods are called on a WebView background thread, so the work
            // is posted to the view's thread before it touches state or listeners.
            post {
                // Unknown names are ignored. adEnded switches content back to VIDEO without
                // changing playing.
                when (name) {
                    "playing" -> { playing = true; content = Content.VIDEO }
                    "adStarted" -> { playing = true; content = Content.AD }
                    "adEnded" -> content = Content.VIDEO
                    "paused" -> playing = false
                    "ended" -> playing = false
                    "error" -> { loadingFailed = true; playing = false }
                    "controlsShown" -> activeListener?.onPlayerShown()
                    "controlsHidden" -> activeListener?.onPlayerHidden()
                    "resumed" -> resumeCallback(videoIdentifier)
                }
            }
        }
    }

    companion object {
        /**
         * These names must match the names the page calls.
         */
        const val JS_BRIDGE_NAME = "expNative"
        const val PLAYER_BRIDGE_NAME = "krakenNative"
        private const val CONSENT_PREF_KEY = "IABTCF_TCString"
    }
}

/*
 * Lets a page's custom view, such as fullscreen video, take over the activity. onShowCustomView
 * hides the toolbar, bottom bar and system bars, then adds a container holding the view to the
 * coordinator layout; onHideCustomView reverses each step and notifies the WebView's callback. A
 * non-null customView marks the takeover as active, and a second show request is refused at once.
 * The client also reports selected console messages and asks the presenter to reveal content near
 * the end of loading.
 */
package app.web

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.extensions.ErrorReporter
import app.extensions.setGone
import app.extensions.setVisible
import se.brinevo.lib.MainActivity

@Suppress("DEPRECATION")
internal class FullscreenChromeClient(
    private val activity: MainActivity,
    private val isContentShowing: () -> Boolean,
    private val webPresenter: WebContentPresenter
) : WebChromeClient() {
    private var coordinatorLayout: CoordinatorLayout? = activity.binding.coordinatorLayout
    /**
     * A single container is created per client and reused for every custom view.
     */
    private var customViewContainer: FrameLayout? = FrameLayout(activity)

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    fun showSystemUi(window: Window) {
        // The light-bar flags give dark icons on the restored status and navigation bars.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        activity.window.clearFlags(FLAG_FULLSCREEN)
    }

    fun hideSystemUi(window: Window) {
        // In sticky immersive mode the bars stay hidden and only reappear briefly after a swipe.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        activity.window.addFlags(FLAG_FULLSCREEN)
    }

    override fun onConsoleMessage(message: String, lineNumber: Int, sourceId: String?) {
        // Only messages whose source id contains the fixed substring are reported; all others are
        // dropped.
        if (sourceId != null && sourceId.contains("examplenews")) {
            ErrorReporter.report(Exception("JS ERROR: $message, file: $sourceId:$lineNumber"))
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()

        // With no active custom view, a repeated hide does nothing.
        if (customView == null) return

        activity.binding.toolbar.root.setVisible()
        activity.binding.mainBottomBar.setVisible()

        showSystemUi(activity.window)
        // The container is detached before the view is removed from it, so it is empty and
        // reusable for the next show.
        coordinatorLayout?.removeView(customViewContainer)
        customViewContainer?.removeView(customView)

        customViewCallback?.onCustomViewHidden()
        customView = null
    }

    override fun onProgressChanged(webView: WebView, progress: Int) {
        // Progress 96 to 100 qualifies but 95 does not, and nothing happens once content is
        // already showing.
        if (progress > 95 && !isContentShowing()) {
            webPresenter.showContentIfReady()
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Only one custom view can be shown at a time, so the new request is ended immediately
        // through its own callback.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        activity.binding.toolbar.root.setGone()
        activity.binding.mainBottomBar.setGone()
        hideSystemUi(activity.window)

        customViewContainer?.layoutParams = CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // A clickable container consumes touches, so they do not reach the content beneath it.
        customViewContainer?.isClickable = true

        coordinatorLayout?.addView(customViewContainer)
        val cp = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        view?.layoutParams = cp
        customViewContainer?.addView(view)

        customViewCallback = callback
    }
}

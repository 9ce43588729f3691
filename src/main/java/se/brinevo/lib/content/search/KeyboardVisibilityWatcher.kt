/*
 * Reports when the soft keyboard is shown or hidden by watching global layout passes of an
 * activity's content view. On each pass it compares the visible window frame with the root view
 * height. The companion keeps one watcher per listener in a map. Registering a listener first
 * tears down any watcher already tied to it, and unregistering detaches watchers from the view
 * tree observer before dropping them. A watcher calls its listener only when the visibility state
 * changes.
 */
package se.brinevo.lib.content.search

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.util.HashMap

class KeyboardVisibilityWatcher private constructor(activity: Activity, private var listener: KeyboardVisibilityListener?) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private val contentView: View
    private val density: Float
    private var lastKeyboardVisible: Boolean? = null

    fun interface KeyboardVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    companion object {
        /**
         * Keyed by listener, so registering the same listener twice leaves one live watcher.
         */
        private val listeners: HashMap<KeyboardVisibilityListener, KeyboardVisibilityWatcher> = hashMapOf()

        fun register(activity: Activity, listener: KeyboardVisibilityListener) {
            unregister(listener)
            listeners[listener] = KeyboardVisibilityWatcher(activity, listener)
        }

        fun unregisterAll() {
            listeners.keys.forEach { key ->
                listeners[key]!!.detach()
            }
            listeners.clear()
        }

        fun unregister(listener: KeyboardVisibilityListener) {
            if (listeners.containsKey(listener)) {
                val watcher = listeners[listener]!!
                watcher.detach()
                listeners.remove(listener)
            }
        }
    }

    init {
        val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
        contentView = content.getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
        density = activity.resources.displayMetrics.density
    }

    private fun detach() {
        // With the listener cleared, onGlobalLayout skips its callback if it still runs for this
        // watcher.
        listener = null
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()

        contentView.getWindowVisibleDisplayFrame(r)
        val screenHeight: Int = contentView.rootView.height

        // The visible frame shrinks when the soft keypad is shown.
        val keypadHeight: Int = screenHeight - (r.bottom - r.top)
        // Example: at density 2.75, an 825 px gap is 300 dp, which is above the 200 dp threshold,
        // so the keyboard counts as visible. A 110 px gap is 40 dp and counts as hidden.
        val dHeight = keypadHeight / density
        val keyboardVisible = dHeight > 200
        listener?.apply {
            // The null check makes the first layout pass always report. After that, only a flip
            // between visible and hidden calls the listener.
            if (lastKeyboardVisible == null || lastKeyboardVisible != keyboardVisible) {
                lastKeyboardVisible = keyboardVisible
                if (dHeight > 200) { // if more than 200 dp, it's probably a keyboard...
                    onVisibilityChanged(true)
                } else {
                    onVisibilityChanged(false)
                }
            }
        }
    }
}

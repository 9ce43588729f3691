package io

import android.content.Context
import android.content.SharedPreferences
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler

class DebugMenuTrigger(
    private val preferences: SharedPreferences
) {
    /**
     * Read anew on each access. Defaults to false when the key is absent.
     */
    private val isDebugFromQr get() = preferences.getBoolean("debugFromQr", false)

    /**
     * Attach a double-tap listener to [toolbar] which opens the debug menu.
     * Only enabled when the debugFromQr preference is true.
     */
    fun attachDebugTrigger(context: Context, toolbar: Toolbar, dispatcher: WebRequestHandler) {
        // Checked only at attach time. If the preference changes later, the trigger must be
        // attached again to take effect.
        if (isDebugFromQr) {
            // Open the debug menu on double tap
            val gDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    dispatcher.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_DEBUG_MENU))
                    return true
                }
            })
            // Replaces any earlier touch listener on the toolbar.
            toolbar.setOnTouchListener { v: View, event: MotionEvent -> gDetector.onTouchEvent(event) }
        }
    }
}
